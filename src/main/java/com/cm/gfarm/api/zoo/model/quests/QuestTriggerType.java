/*
 * Fills a quest trigger's target fields from the live zoo state, with each constant choosing an
 * attraction, a species id or a species rarity. resolveTriggerFields switches on the constant and
 * writes unitIds, unitId or speciesRarity into the TriggerInfo, leaving those fields untouched
 * when nothing qualifies. ATTRACTION_SHOP_NON_PREMIUM_MIN_UNLOCK_LEVEL has no case, so it sets
 * nothing. The species cases fill one shared static scratch array through QuestVar's listing
 * methods, which append, so each case clears it when done. Rarity is compared by enum ordinal, and
 * the lower ordinal counts as the minimum.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.LangHelper;

public enum QuestTriggerType {
    ATTRACTION_RANDOM,
    ATTRACTION_SHOP_NON_PREMIUM_MIN_UNLOCK_LEVEL,
    ATTRACTION_UPGRADE_PRICE_MIN,
    SPECIES_BABY_MIN_RARITY,
    SPECIES_BABY_MIN_RARITY_EXACT,
    SPECIES_BREEDABLE_MIN,
    SPECIES_BREEDABLE_MIN_RARITY,
    SPECIES_BREED_RESULT_SINGLE_MIN_RARITY,
    SPECIES_BREED_RESULT_UNKNOWN_MIN_RARITY,

    ;

    /**
     * Scratch buffer shared by every constant and every call; it must be empty on entry because
     * the QuestVar list methods append to it.
     */
    static final Array<SpeciesInfo> _speciesInfos = LangHelper.array();
    
    public void resolveTriggerFields (TriggerInfo t, Zoo zoo) {
        Randomizer random = zoo.quests.randomizer;
        
        switch (this) {
        case ATTRACTION_RANDOM: {
            // Picks one of the attraction components at random; when null comes back, no ids are
            // set.
            Attraction attraction = random.randomElement(zoo.unitManager.getComponents(Attraction.class));
            if (attraction != null) {
                BuildingInfo attractionInfo = attraction.info;
                BuildingInfo attractionOrMoneyTrade = zoo.buildingApi.getMallOrAttraction(attractionInfo);
                // Stores two ids: the attraction's own and that of the building
                // getMallOrAttraction maps it to.
                t.unitIds = new String[] {attractionInfo.id, attractionOrMoneyTrade.id};
            }
            break;
        }
        case ATTRACTION_UPGRADE_PRICE_MIN: {
            Attraction attraction = null;
            int minPrice = 0;
            // Keeps the cheapest upgradable non-premium attraction; the strict less-than keeps the
            // first on ties, so prices 300, 200, 200 select the second attraction.
            for (Attraction a : this.<Attraction>eval(ZooVar.attractionsUpgradableNonPremium, zoo)) {
                int price = a.upgrade.getPriceAmount();
                if (attraction == null || price < minPrice) {
                    attraction = a;
                    minPrice = price;
                }
            }
            if (attraction != null)
                t.unitId = attraction.info.id;
            break;
        }
        case SPECIES_BREEDABLE_MIN: {
            // One parent of the pair picked by speciesBreedableMinRandom, or null when no pair
            // qualifies.
            SpeciesInfo speciesA = speciesBreedableMinRandom(zoo);
            if (speciesA != null)
            t.unitId = speciesA.id;
            break;
        }
        case SPECIES_BREEDABLE_MIN_RARITY: {
            // Only the rarity of that randomly chosen parent is kept, so repeated calls may yield
            // either parent's rarity.
            SpeciesInfo species = speciesBreedableMinRandom(zoo);
            if (species != null)
                t.speciesRarity = species.rarity;
            break;
        }
        
        case SPECIES_BREED_RESULT_SINGLE_MIN_RARITY: {
            // Integer.MAX_VALUE as the limit lists every qualifying species instead of stopping at
            // the first.
            QuestVar.listResultSpecies(zoo, _speciesInfos, Integer.MAX_VALUE);
            int capacity = _speciesInfos.size;
            if (capacity > 0) {
                
                SpeciesRarity minRarity = null;
                int last = capacity - 1;
                // First pass finds the lowest rarity ordinal among the listed species.
                for (int i = last; i >= 0; --i) {
                    SpeciesRarity r = _speciesInfos.get(i).rarity;
                    if (minRarity == null || minRarity.ordinal() > r.ordinal())
                        minRarity = r;
                }
                
                // Second pass removes every other rarity, walking backwards so removeIndex does
                // not shift entries still to be visited.
                for (int i = last; i >= 0; --i) {
                    SpeciesInfo r = _speciesInfos.get(i);
                    if (r.rarity != minRarity)
                        _speciesInfos.removeIndex(i);
                }
                
                // The species that set minRarity survives the filter, so the list is non-empty
                // when picking here.
                SpeciesInfo s = random.randomElement(_speciesInfos);
                t.unitId = s.id;
                
                // Cleared only inside the branch; an empty list needs no clearing.
                _speciesInfos.clear();
            }
            break;
        }

        case SPECIES_BREED_RESULT_UNKNOWN_MIN_RARITY: {
            QuestVar.listResultUnknownSpecies(zoo, _speciesInfos, Integer.MAX_VALUE);
            int capacity = _speciesInfos.size;
            if (capacity > 0) {
                
                SpeciesRarity minRarity = null;
                for (int i = capacity - 1; i >= 0; --i) {
                    SpeciesRarity r = _speciesInfos.get(i).rarity;
                    if (minRarity == null || minRarity.ordinal() > r.ordinal())
                        minRarity = r;
                }
                // Only the lowest rarity among the listed species is stored; no species id is
                // chosen.
                t.speciesRarity = minRarity;
                
                _speciesInfos.clear();
            }
            break;
        }
        
        case SPECIES_BABY_MIN_RARITY_EXACT: 
        case SPECIES_BABY_MIN_RARITY: {
            // Both constants share this scan; exact picks a species id, the other stores only the
            // rarity.
            boolean exact = this == SPECIES_BABY_MIN_RARITY_EXACT;
            SpeciesRarity minRarity = null;
            for (SpeciesStats2 ss : zoo.stats.species) {
                // Candidates are species present in the zoo with no babies recorded.
                if (ss.getBabyCount() == 0 && ss.getSpeciesCount() > 0) {
                    
                    SpeciesRarity r = ss.info.rarity;
                    // A species counts only when its ordinal is strictly below the current
                    // minimum, so later species at an equal rarity are not collected.
                    if (minRarity != null && minRarity.ordinal() <= r.ordinal())
                        continue;

                    if (exact) {
                        _speciesInfos.add(ss.info);
                    }
                    minRarity = r;
                }
            }
            
            if (exact) {
                // Drops entries collected at rarities that were later undercut; collecting
                // ordinals 3 then 1 leaves only the ordinal-1 species.
                for (int i = _speciesInfos.size - 1; i >= 0; --i) {
                    SpeciesInfo r = _speciesInfos.get(i);
                    if (r.rarity != minRarity)
                        _speciesInfos.removeIndex(i);
                }
                
                SpeciesInfo s = random.randomElement(_speciesInfos);
                if (s != null)
                    t.unitId = s.id;
            }
            else {
                // Writes null when no species qualifies.
                t.speciesRarity = minRarity;
            }
            
            // Cleared on both branches; the non-exact branch added nothing.
            _speciesInfos.clear();
            break;
        }
        }
        
    }

    <T> Array<T> eval(ZooVar v, Zoo zoo) {
        // Typed view of the ZooVar's object list, used by the for-each loop above.
        return v.evalObjs(zoo);
    }
    
    /**
     * Returns one parent of a pair listed with unknownResult TRUE, or null if none. In each pair
     * the higher-ordinal parent becomes resultA, and the pair whose resultA has the lowest ordinal
     * wins, with the first such pair kept on ties. For pairs with ordinals (2,0) and (1,1),
     * resultA ordinals are 2 and 1, so the second pair wins. A coin flip then returns resultA or
     * its partner.
     */
    SpeciesInfo speciesBreedableMinRandom (Zoo zoo) {
        SpeciesInfo speciesA = null;
        
        QuestVar.listBreedableSpecies(zoo, true, _speciesInfos, Integer.MAX_VALUE);
        int capacity = _speciesInfos.size;
        if (capacity > 0) {
            SpeciesInfo minRarityResult = null;
            // entries are stored as parent pairs (a, b)
            for (int i = 0; i < capacity; i += 2) {
                SpeciesInfo a = _speciesInfos.get(i);
                SpeciesRarity ra = a.rarity;
                SpeciesInfo b = _speciesInfos.get(i + 1);
                SpeciesRarity rb = b.rarity;
                
                SpeciesInfo resultA;
                SpeciesInfo resultB;
                // Equal ordinals take the else branch, which makes b resultA.
                if (ra.ordinal() > rb.ordinal()) {
                    resultA = a;
                    resultB = b;
                }
                else {
                    resultA = b;
                    resultB = a;
                }
                
                if (minRarityResult == null || minRarityResult.rarity.ordinal() > resultA.rarity.ordinal()) {
                    minRarityResult = resultA;
                    speciesA = resultB;
                }
            }
            
            // Uses the cells randomizer, not the quests randomizer used elsewhere in
            // resolveTriggerFields.
            Randomizer r = zoo.cells.randomizer;
            speciesA = r.randomBoolean() ? minRarityResult : speciesA;
            
            _speciesInfos.clear();
        }
        
        return speciesA;
    }
    
}
