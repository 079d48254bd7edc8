/*
 * Names zoo-state quantities that can be read as numbers and, for many of them, as the list of
 * objects behind the number. eval switches on the constant and does one of three things: returns a
 * 0 or 1 flag, copies a scalar such as level or status, or counts matching units, shop articles,
 * warehouse slots or species stats. The shared filter helpers take nullable Boolean arguments,
 * where null means no constraint. While counting, many cases hand each counted object to addObj,
 * which forwards it with the constant to the zoo's ZooVarCallback. evalObjs brackets one eval call
 * with the callback's begin and end and returns what end yields; a bare eval call still reports
 * objects to the callback, outside any begin/end pair.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVarCallback;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.components.Decoration;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.Filter;
import lorvario.util.math.RectInt;

public enum ZooVar {
    
    
    aquaCells,
    
    attractions,
    
    attractionsUpgraded(Attraction.class),

    attractionsUpgradableNonPremium(Attraction.class),
    
    babies,

    /**
     * Unlocked when {@code zoo.habitats.levelRequiredToGrowBaby} is not locked
     */
    babiesUnlocked,
    
    curiosityUpdateCount,

    decorations,

    decorationsInZoo,
    
    gpsgConnect,

    labUnlocked,

    labSpeciesPossibleNew(SpeciesStats2.class),
    
    labSpeciesPossibleNewNotBasic(SpeciesStats2.class),

    labSpeciesPossibleNewOrBasic(SpeciesStats2.class),

    level,
    
    levelXpRange,

    malls(Building.class),

    /**
     * Unlocked malls that are neither built nor stored in the warehouse
     */
    mallsAvailable(BuildingInfo.class),

    /**
     * Unlocked non-premium malls that are neither built nor stored in the warehouse
     */
    mallsAvailableNonPremium(BuildingInfo.class),

    obstacles(Obstacle.class),

    open,

    pearlsProfitCollected,
    
    quizUnlocked,
    
    rnd,  

    shopAttractionsLockedNonPremium(ShopArticle.class),
    
    shopAttractionsAvailableNonPremium(ShopArticle.class),

    shopDecorationsWithBPAvailable(ShopArticle.class),

    shopDecorationsWithBPCurrentLevelUnique(ShopArticle.class),

    species,

    speciesDistinct(SpeciesStats2.class),

    speciesPairWithoutBaby(SpeciesStats2.class),

    speciesPairWithoutBabyReadyOrProducing(SpeciesStats2.class),

    speciesSingle(SpeciesStats2.class),

    speciesWithoutBaby(SpeciesStats2.class),
    
    status,

    warehouseAttractions(WarehouseSlot.class),

    warehouseAttractionsNonPremium(WarehouseSlot.class),
    
    warehouseMalls(WarehouseSlot.class),

    warehouseSpeciesUnsettled(WarehouseSlot.class),

    internetConnected,
    
    helpToFriendsUnlocked,

    visitingUnlocked,
    
    visitorFilmmaker,;

    /**
     * Computes this constant's value for the zoo. result starts at 0, so each flag case yields 1
     * only when its condition holds, and the default branch yields 0 for a constant without a
     * case. Counting cases that call addObj report each counted object in the same pass that
     * increments the number, so the two stay in step.
     */
    public float eval(Zoo zoo) {
        float result = 0;
        int count;
        switch (this) {
        case internetConnected: {
            if (zoo.platformApi.isNetworkConnected()) {
                result = 1;
            }
        }
            break;
        // Only purchased aquarium cells are counted.
        case aquaCells: {
            for (AquaCell cell : zoo.aquarium.cells) {
                if (cell.purchased.getBoolean()) {
                    result++;
                }
            }
        }
            break;
        // An attraction counts when it is not removed and its building is in neither the BUILDING
        // nor the COMPLETED state.
        case attractions: {
            for (Attraction attraction : zoo.unitManager.getComponents(Attraction.class)) {
                if (!attraction.isRemoved() && attraction.building.state.isNot(BuildingState.BUILDING)
                        && attraction.building.state.isNot(BuildingState.COMPLETED)) {
                    result++;
                }
            }
        }
            break;
        // Any attraction that is not removed and not at its minimum upgrade level counts; this
        // case reports no objects to the callback.
        case attractionsUpgraded: {
            for (Attraction attraction : zoo.unitManager.getComponents(Attraction.class)) {
                if (!attraction.isRemoved() && !attraction.upgrade.isMinLevel()) {
                    result++;
                }
            }
        }
            break;
        // A non-premium, not removed attraction counts if it is below max level, or if its
        // building is upgrading or upgraded. A max-level attraction in neither of those building
        // states is skipped.
        case attractionsUpgradableNonPremium: {
            for (Attraction attraction : zoo.unitManager.getComponents(Attraction.class)) {
                if (!attraction.isRemoved() && !attraction.info.isPremium()) {
                    if (!attraction.upgrade.isMaxLevel() || attraction.building.isUpgrading()
                            || attraction.building.isUpgraded()) {
                        result++;
                        addObj(zoo, attraction);
                    }
                }
            }
        }
            break;
        // Ready, not removed baby units plus the aquarium's own baby count; e.g. 2 ready habitat
        // babies and 1 aquarium baby give 3.
        case babies: {
            for (BabySpecies babySpecies : zoo.unitManager.getComponents(BabySpecies.class)) {
                if (babySpecies.isReady() && !babySpecies.isRemoved()) {
                    result++;
                }
            }
            result += zoo.aquarium.getBabyCount();
        }
            break;
        case babiesUnlocked: {
            if (!zoo.habitats.levelRequiredToGrowBaby.isLocked()) {
                result = 1;
            }
        }
            break;
        case visitingUnlocked: {
            if (zoo.player.socialization.isSocializationUnlocked.isTrue()) {
                result = 1;
            }
        }
            break;
        case helpToFriendsUnlocked: {
            if (!zoo.management.levelLock.isLocked()) {
                result = 1;
            }
        }
            break;
        case curiosityUpdateCount: {
            count = zoo.curiosity.paidUpdateCount;
            result = count;
        }
            break;
        // Takes the unit manager's total for Decoration, whereas decorationsInZoo below keeps only
        // those whose building is inside the zoo.
        case decorations: {
            count = zoo.unitManager.countComponents(Decoration.class);
            result = count;
        }
            break;
        case decorationsInZoo: {
            for (Decoration decoration : zoo.unitManager.getComponents(Decoration.class)) {
                if (decoration.building.isInsideZoo()) {
                    result++;
                }
            }
        }
            break;
        case visitorFilmmaker: {
            if (zoo.filmmaker.findProducer() != null) {
                result = 1;
            }
        }
            break;
        // player and googleGames are null-checked before isSignedIn is called, so 0 is returned
        // when either is absent.
        case gpsgConnect: {
            if (zoo.player != null && zoo.player.googleAdapter.googleGames != null
                    && zoo.player.googleAdapter.googleGames.isSignedIn()) {
                result = 1;
            }
        }
            break;
        case labUnlocked: {
            if (!zoo.lab.statusLock.isLocked()) {
                result = 1;
            }
        }
            break;
        // Passing 0 limits the scan to species stats whose current species count is 0; a null
        // rarity excludes nothing.
        case labSpeciesPossibleNew: {
            count = evalLabSpecies(zoo, 0, null);
            result = count;
        }
            break;
        // Same count-0 scan, but species of BASIC rarity are skipped.
        case labSpeciesPossibleNewNotBasic: {
            count = evalLabSpecies(zoo, 0, SpeciesRarity.BASIC);
            result = count;
        }
            break;
        // Starts from the non-basic count, then adds every BASIC stats entry without checking its
        // species count or canProduce. For example, 2 producible non-basic entries with count 0
        // plus 3 basic entries give 5.
        case labSpeciesPossibleNewOrBasic: {
            count = evalLabSpecies(zoo, 0, SpeciesRarity.BASIC);
            for (SpeciesStats2 speciesStats2 : zoo.stats.species) {
                if (speciesStats2.info.rarity == SpeciesRarity.BASIC) {
                    addObj(zoo, speciesStats2);
                    count++;
                }
            }
            result = count;
        }
            break;
        case level: {
            result = zoo.getLevelValue();
        }
            break;
        case levelXpRange: {
            result = zoo.getLevelXpRange();
        }
            break;
        // Uses the same state filter as attractions, applied to every not removed building whose
        // info is a mall.
        case malls: {
            for (Building building : zoo.unitManager.getComponents(Building.class)) {
                if (!building.isRemoved() && building.info.isMall() && building.state.isNot(BuildingState.BUILDING)
                        && building.state.isNot(BuildingState.COMPLETED)) {
                    addObj(zoo, building);
                    result++;
                }
            }
        }
            break;
        // A null premium flag accepts premium and non-premium malls alike, while the next case
        // passes false to keep only non-premium ones.
        case mallsAvailable: {
            count = evalMallsAvailable(zoo, null);
            result = count;
        }
            break;
        case mallsAvailableNonPremium: {
            count = evalMallsAvailable(zoo, false);
            result = count;
        }
            break;
        // Only the cell at the bounds' x and y is tested, so an obstacle counts when that single
        // cell lies in an opened sector.
        case obstacles: {
            for (Obstacle obstacle : zoo.obstacles.obstacles) {
                RectInt bounds = obstacle.bounds;
                if (zoo.sectors.isCellInOpenedSector(bounds.x, bounds.y)) {
                    addObj(zoo, obstacle);
                    result++;
                }
            }
        }
            break;
        case open: {
            if (zoo.metrics.isOpen()) {
                result = 1;
            }
        }
            break;
        case pearlsProfitCollected: {
            if (zoo.shell.shellPearlsCollected) {
                result = 1;
            }
        }
            break;
        case quizUnlocked: {
            if (!zoo.quiz.statusLock.isLocked()) {
                result = 1;
            }
        }
            break;
        // Returns a random float from the unit manager's randomizer rather than a count or flag.
        case rnd: {
            result = zoo.unitManager.getRandomizer().randomFloat();
        }
            break;
        // Both shop attraction cases pass false for premium and limited-in-shop and differ only in
        // the locked flag.
        case shopAttractionsAvailableNonPremium: {
            count = evalShopAttractions(zoo, false, false, false);
            result = count;
        }
            break;
        case shopAttractionsLockedNonPremium: {
            count = evalShopAttractions(zoo, true, false, false);
            result = count;
        }
            break;
        // With only locked=false and hasBeautyPoints=true set, every unlocked decoration article
        // with beauty points above 0 counts, across all shop sections.
        case shopDecorationsWithBPAvailable: {
            count = evalShopDecorations(zoo, false, null, null, null, true, false);
            result = count;
        }
            break;
        // Also requires unlockLevel to equal the zoo level and the decoration to be neither placed
        // nor warehoused. For example, at zoo level 7 an unlocked article with unlockLevel 7, 10
        // beauty points and no placed or stored copy counts.
        case shopDecorationsWithBPCurrentLevelUnique: {
            count = evalShopDecorations(zoo, false, null, true, false, true, false);
            result = count;
        }
            break;
        // Habitat Species units plus the aquarium's species count.
        case species: {
            count = zoo.unitManager.countComponents(Species.class);
            count += zoo.aquarium.getSpeciesCount();
            result = count;
        }
            break;
        case speciesDistinct: {
            for (SpeciesStats2 speciesStats : zoo.stats.species) {
                if (speciesStats.speciesCount.getInt() > 0) {
                    addObj(zoo, speciesStats);
                    result++;
                }
            }
        }
            break;
        // Needs exactly two individuals and no babies; an entry with 3 individuals or 1 baby is
        // not counted.
        case speciesPairWithoutBaby: {
            for (SpeciesStats2 speciesStats : zoo.stats.species) {
                if (speciesStats.getBabyCount() == 0 && speciesStats.getSpeciesCount() == 2) {
                    addObj(zoo, speciesStats);
                    result++;
                }
            }
        }
            break;
        // Same pair test, also requiring that the entry is not currently producing a baby.
        case speciesPairWithoutBabyReadyOrProducing: {
            for (SpeciesStats2 speciesStats : zoo.stats.species) {
                if (speciesStats.getBabyCount() == 0 && speciesStats.getSpeciesCount() == 2
                        && !speciesStats.isBabyProducing()) {
                    addObj(zoo, speciesStats);
                    result++;
                }
            }
        }
            break;
        case speciesSingle: {
            for (SpeciesStats2 speciesStats : zoo.stats.species) {
                if (speciesStats.getSpeciesCount() == 1) {
                    addObj(zoo, speciesStats);
                    result++;
                }
            }
        }
            break;
        // Any entry with at least one individual and no babies counts, whatever the pair size.
        case speciesWithoutBaby: {
            for (SpeciesStats2 speciesStats : zoo.stats.species) {
                if (speciesStats.getBabyCount() == 0 && speciesStats.getSpeciesCount() > 0) {
                    addObj(zoo, speciesStats);
                    result++;
                }
            }
        }
            break;
        case status: {
            result = zoo.status.getStatusValue();
        }
            break;
        // These three cases sum slot amounts rather than slots. isMall false keeps the attraction
        // slots and true keeps the mall slots; null premium accepts both premium kinds.
        case warehouseAttractions: {
            count = evalWarehouseAttractions(zoo, false, null);
            result = count;
        }
            break;
        case warehouseAttractionsNonPremium: {
            count = evalWarehouseAttractions(zoo, false, false);
            result = count;
        }
            break;
        case warehouseMalls: {
            count = evalWarehouseAttractions(zoo, true, null);
            result = count;
        }
            break;
        // Passing true selects warehouse species slots whose stats report isSettled() as false.
        case warehouseSpeciesUnsettled: {
            count = evalWarehouseSpecies(zoo, true);
            result = count;
        }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Returns the objects the callback gathered between begin and end; the number eval computes is
     * discarded. The cast to Array of T is unchecked, so the caller's T is not verified against
     * objType.
     */
    @SuppressWarnings("unchecked")
    public <T> Array<T> evalObjs(Zoo zoo) {
        ZooVarCallback callback = zoo.zooVarCallback;
        callback.begin();
        eval(zoo);
        return callback.end();
    }

    /**
     * Passes this constant along with the object to the zoo's callback.
     */
    void addObj(Zoo zoo, Object obj) {
        ZooVarCallback callback = zoo.zooVarCallback;
        callback.add(this, obj);
    }

    /**
     * A null flag accepts any value; otherwise value must equal the flag, e.g. (false, TRUE) fails
     * and (false, null) passes. The || short-circuits before value == flag unboxes the flag, so a
     * null flag is never unboxed.
     */
    boolean acceptBoolean(boolean value, Boolean flag) {
        return flag == null || value == flag;
    }

    /**
     * Applies the optional mall flag to the info's isMall.
     */
    boolean acceptMall(BuildingInfo info, Boolean isMall) {
        boolean value = info.isMall();
        return acceptBoolean(value, isMall);
    }

    /**
     * Applies the optional premium flag to the info's isPremium.
     */
    boolean acceptPremium(ObjInfo info, Boolean isPremium) {
        boolean value = info.isPremium();
        return acceptBoolean(value, isPremium);
    }

    /**
     * Counts species stats entries that canProduce accepts and reports each one. A non-null
     * speciesCount requires that exact current count, and a non-null rarity excludes entries of
     * that rarity.
     */
    int evalLabSpecies(Zoo zoo, Integer speciesCount, SpeciesRarity rarity) {
        int count = 0;
        for (SpeciesStats2 speciesStats : zoo.stats.species) {
            SpeciesInfo speciesInfo = speciesStats.librarySpecies.info;
            if (speciesCount != null) {
                int speciesCount2 = speciesStats.getSpeciesCount();
                if (speciesCount2 != speciesCount.intValue()) {
                    continue;
                }
            }
            if (rarity != null && rarity == speciesInfo.rarity) {
                // exclude species of the given rarity
                continue;
            }
            if (canProduce(zoo, speciesInfo)) {
                count++;
                addObj(zoo, speciesStats);
            }
        }
        return count;
    }
    
    /**
     * Only the BUILDINGS section is scanned. Articles must be buildings of type ATTRACTION and
     * pass the optional premium, locked and limited-in-shop flags.
     */
    int evalShopAttractions(Zoo zoo, Boolean isLocked, Boolean isPremium, Boolean isLimitedInShop) {
        int count = 0;
        ShopSection shopSection = zoo.shop.findSection(ShopSectionType.BUILDINGS);
        for (ShopArticle shopArticle : shopSection.articles) {
            BuildingInfo buildingInfo = shopArticle.buildingInfo;
            // isBuilding is checked first, so buildingInfo.type is read only for building
            // articles.
            if (!shopArticle.isBuilding()) {
                continue;
            }
            if (shopArticle.buildingInfo.type != BuildingType.ATTRACTION) {
                continue;
            }
            if (!acceptPremium(buildingInfo, isPremium)) {
                continue;
            }
            if (!acceptBoolean(shopArticle.isLocked(), isLocked)) {
                continue;
            }
            if (!acceptBoolean(shopArticle.isLimited(), isLimitedInShop)) {
                continue;
            }
            
            addObj(zoo, shopArticle);
            count++;
        }
        return count;
    }

    /**
     * Every shop section is scanned, so a decoration listed in two sections counts twice. Each
     * non-null flag narrows the match; null leaves that property unconstrained.
     */
    int evalShopDecorations(Zoo zoo, Boolean isLocked, Boolean isPremium, Boolean isCurrentLevel, Boolean isLimitReached, Boolean hasBeautyPoints, Boolean isLimitedInShop) {
        int count = 0;
        for (ShopSection shopSection : zoo.shop.sections) {
            for (ShopArticle shopArticle : shopSection.articles) {
                BuildingInfo buildingInfo = shopArticle.buildingInfo;
                if (!shopArticle.isBuilding()) {
                    continue;
                }
                if (buildingInfo.type != BuildingType.DECORATION) {
                    continue;
                }
                if (!acceptBoolean(shopArticle.isLocked(), isLocked)) {
                    continue;
                }
                if (!acceptPremium(buildingInfo, isPremium)) {
                    continue;
                }
                // The current-level test compares for equality, so with the flag true an article
                // unlocked at level 6 fails when the zoo is at level 7.
                int unlockLevel = buildingInfo.unlockLevel;
                int zooLevel = zoo.getLevelValue();
                if (!acceptBoolean(unlockLevel == zooLevel, isCurrentLevel)) {
                    continue;
                }
                if (!acceptBoolean(buildingInfo.beautyPoints > 0, hasBeautyPoints)) {
                    continue;
                }
                if (!acceptBoolean(buildingInfo.isLimitedInShop(), isLimitedInShop)) {
                    continue;
                }
                // The decoration and warehouse lookups run only when isLimitReached is given.
                // assetFilter ends true when either lookup finds the article's object id.
                if (isLimitReached != null) {
                    // decoration is already placed in the zoo or stored in the warehouse
                    boolean assetFilter = true;
                    if (zoo.buildings.findDecoration(shopArticle.getObjId()) == null
                            && zoo.warehouse.findBuildingSlot(shopArticle.getObjId()) == null) {
                        assetFilter = false;
                    }
                    if (!acceptBoolean(assetFilter, isLimitReached)) {
                        continue;
                    }
                }
                
                addObj(zoo, shopArticle);
                count++;
            }
        }
        return count;
    }
    
    /**
     * Sums the amount of each accepted slot, so one slot holding 3 copies adds 3 while being
     * reported once. Slots without buildingInfo, or of a type other than ATTRACTION or MALL, are
     * skipped before the mall and premium flags apply.
     */
    int evalWarehouseAttractions(Zoo zoo, Boolean isMall, Boolean isPremium) {
        int count = 0;
        for (WarehouseSlot warehouseSlot : zoo.warehouse.buildings) {
            BuildingInfo info = warehouseSlot.buildingInfo;
            if (info == null) {
                continue;
            }
            if (info.type != BuildingType.ATTRACTION && info.type != BuildingType.MALL) {
                continue;
            }
            
            boolean acceptCount = true;
            // The &= form evaluates both helpers for every slot, with no short-circuit.
            acceptCount &= acceptMall(info, isMall);
            acceptCount &= acceptPremium(info, isPremium);
            
            if (acceptCount) {
                addObj(zoo, warehouseSlot);
                int slotCount = warehouseSlot.amount.getInt();
                count += slotCount;
            }
        }
        return count;
    }

    /**
     * Looks up the species stats for each warehoused species; a null flag counts every slot. With
     * true, a slot is accepted when isSettled() is false; with false, when it is true. Slot
     * amounts are summed as in evalWarehouseAttractions.
     */
    int evalWarehouseSpecies(Zoo zoo, Boolean settled) {
        int count = 0;
        for (WarehouseSlot warehouseSlot : zoo.warehouse.species) {
            LibrarySpecies librarySpecies = warehouseSlot.species;
            SpeciesInfo speciesInfo = librarySpecies.info;
            SpeciesStats2 speciesStats = zoo.stats.getSpeciesStats(speciesInfo);
            boolean unsettledSpecies = speciesStats.isSettled();
            
            boolean acceptCount = true;
            if (settled != null) {
                acceptCount &= settled == !unsettledSpecies;
            }
            
            if (acceptCount) {
                addObj(zoo, warehouseSlot);
                int slotCount = warehouseSlot.amount.getInt();
                count += slotCount;
            }
        }
        return count;
    }
    
    /**
     * Walks the building API's mall list and keeps each mall that passes the premium flag and is
     * unlocked by its unlock level and status. It must also have no warehouse slot for its id and
     * not be found by buildings.findAttraction with that id.
     */
    int evalMallsAvailable(Zoo zoo, Boolean isPremium) {
        int count = 0;
        for (BuildingInfo buildingInfo : zoo.buildingApi.malls) {
            if (!acceptPremium(buildingInfo, isPremium)) {
                continue;
            }
            if (zoo.isLocked(buildingInfo.unlockLevel, buildingInfo.unlockStatus)) {
                continue;
            }
            WarehouseSlot slot = zoo.warehouse.findBuildingSlot(buildingInfo.id);
            if (slot != null) {
                continue;
            }
            
            Attraction attraction = zoo.buildings.findAttraction(buildingInfo.id);
            if (attraction != null) {
                continue;
            }
            
            addObj(zoo, buildingInfo);
            count++;
        }
        return count;
    }
    
    
    /**
     * The class passed to the constructor for this constant, or null for constants declared
     * without an argument.
     */
    public final Class<?> objType;

    private ZooVar(Class<?> objType) {
        this.objType = objType;
    }

    private ZooVar() {
        this.objType = null;
    }
    
    /**
     * Builds a filter that caps rarity at the lab's max upgrade rarity, or at BASIC when the lab
     * has none, and also requires the stats' existingSpeciesFilter. The filter is passed with
     * speciesInfo to speciesApi.canProduce.
     */
    public boolean canProduce(final Zoo zoo, SpeciesInfo speciesInfo) {
        BuildingUpgradeInfo maxUpgradeInfo = zoo.lab.maxUpgradeInfo;
        final int maxRarIndex = maxUpgradeInfo == null ? SpeciesRarity.BASIC.ordinal() : maxUpgradeInfo.maxRarity.ordinal();
        Filter<SpeciesInfo> filter = new Filter<SpeciesInfo>() {

            @Override
            public boolean accept(SpeciesInfo obj) {
                // The cap compares enum ordinals: with a max rarity of ordinal 2, rarities with
                // ordinals 0 to 2 pass and higher ones are rejected.
                if (obj.rarity.ordinal() > maxRarIndex) {
                    return false;
                }
                
                if (!zoo.stats.existingSpeciesFilter.accept(obj)) {
                    return false;
                }
                
                return true;
            }
        };

        return zoo.speciesApi.canProduce(speciesInfo, filter);
    }

}
