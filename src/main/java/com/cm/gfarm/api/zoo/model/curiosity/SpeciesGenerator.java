/*
 * Picks a random species in weighted steps. generate builds the rarities the lab allows and
 * collects the species that pass the filter, level, aquarium, rarity and gene rules. It then rolls
 * one rarity among those present, using info.rarityWeights. With premium on, it may roll a
 * per-rarity chance to pick an amazing species instead; otherwise selectInShop picks from the
 * rolled rarity, weighted by player stats.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zoo.model.premiumspecies.info.PremiumSpeciesInfo;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.context.annotations.Info;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class SpeciesGenerator extends ZooAdapter {

	@Info
    public PremiumSpeciesInfo   info;
    
    /**
     * When null, this is filled from the species API on the first match and kept for later calls.
     */
    public Iterable<SpeciesInfo>source;
    
    /**
     * When true, rarity is not checked, and getMatchingSpecies appends each accepted rarity to the
     * list it was given.
     */
    public boolean              ignoreRarity;
    
    public boolean              skipAmazing;
    
    /**
     * List of species excluded from the pool of possible species.
     */
    public Array                exclude;
    
    /**
     * Enables trying to select premium species first
     */
    public boolean              premium;
    
    /**
     * Influence on actual probability to get premium species 
     */
    public int                  daysNoPremium;
    

    /** 
     * You can filter out species that are not suitable for you specific task
     * with that object.
     */
    public Filter<ObjInfo>      filter;
    
	/**
	 * Generate new SpeciesInfo. Trying firstly to select amazing species if attribute "premium" is true.
     */
    public SpeciesInfo generate(boolean withPremiumGenes) {
        // The rarity list is rebuilt from the species that actually matched, so the roll can only
        // land on a rarity that has candidates.
        Array<SpeciesRarity> rarities = buildRarities();
        Array<SpeciesInfo> byRarityAndLevel = getMatchingSpecies(rarities, getUnlockedGenes(withPremiumGenes));
        
        rarities.clear();
        for (int i = 0; i < byRarityAndLevel.size; i++) {
            LangHelper.addIfMissing(byRarityAndLevel.get(i).rarity, rarities);
        }
        
        float weightsTotal = 0;
        for (int i = 0; i < rarities.size; i++) {
            weightsTotal += info.rarityWeights[rarities.get(i).ordinal()];
        }
        
        // Each weight is subtracted in turn: with weights 5 and 3, a roll of 6.2 leaves 1.2, then
        // -1.8, which selects the second rarity. When nothing matched, selectedRarity stays null.
        float weight = randomizer.randomFloat(weightsTotal);

        SpeciesRarity selectedRarity = null;
        for (int i = 0; i < rarities.size; i++) {
            weight -= info.rarityWeights[rarities.get(i).ordinal()];
            if (weight <= 0) {
                selectedRarity = rarities.get(i);
                break;
            }
        }

        // A premium pick skips the narrowing below. The narrowing walks backwards so that
        // removeIndex does not shift entries not yet visited.
        SpeciesInfo result = selectPremiumSpecies(selectedRarity);
        if (result == null) {
            for (int i = byRarityAndLevel.size - 1; i >= 0; i--) {
                if (byRarityAndLevel.get(i).rarity != selectedRarity) {
                    byRarityAndLevel.removeIndex(i);
                }
            }
            result = selectInShop(byRarityAndLevel);
        }
        return result;
    }

    /**
     * With five rarities and a lab maximum of ordinal 2, this yields ordinals 1 to 3; the cap is
     * the last constant, and ordinal 0 is never included.
     */
    Array<SpeciesRarity> buildRarities() {
        
        Array<SpeciesRarity> result = new Array<SpeciesRarity>();
        int rarityOrdinal = zoo.lab.maxRarity.rarity.get().ordinal()+1;
        if (rarityOrdinal >= SpeciesRarity.values().length) {
        	rarityOrdinal = SpeciesRarity.values().length-1;
        }
        SpeciesRarity maxRarity = SpeciesRarity.values()[rarityOrdinal];
		for (int i = 1; i < SpeciesRarity.values().length; i++) {
            if (maxRarity != null && maxRarity.ordinal() < i) {
                break;
            }    			
			result.add(SpeciesRarity.values()[i]);
		}

        return result;
    }
    
    /**
     * The list holds pairs of gene id and unlock level, read two per pass through the extra i++.
     * For example, g1,3,g2,7 at level 5 yields only g1, and a non-numeric level makes
     * Integer.valueOf throw.
     */
    Array<GeneInfo> getUnlockedGenes(boolean withPremiumGenes) {
        Array<GeneInfo> result = new Array<GeneInfo>();
        String[] premiumGenesList;
        
        if (withPremiumGenes) {
            premiumGenesList = info.premiumGeneUnlockByLevel;
        } else {
            premiumGenesList = info.geneUnlockByLevel;
        }
        
        // list holds pairs: gene id, unlock level
        for (int i = 0; i < info.geneUnlockByLevel.length; i++) {
            GeneInfo gene = null;
            for (GeneInfo geneInfo : zoo.lab.speciesApi.bookInfo.genes) {
                if (geneInfo.getId().equals(premiumGenesList[i])) {
                    gene = geneInfo;
                    break;
                }
            }
            
            i++;
            int level = Integer.valueOf(premiumGenesList[i]);
            if (level <= zoo.metrics.getLevelValue()) {
                result.add(gene);
            }
        }
        
        return result;
    }
    
    SpeciesInfo selectPremiumSpecies(SpeciesRarity rarity) {
        if (!premium) {
            return null;
        }
        // With no rarity the chance stays 1. Otherwise it is the base chance plus daysNoPremium
        // times the growth rate, for example 0.1 + 4 × 0.05 = 0.3.
        float probabilityToGetPremium = 1;   
        if (rarity != null) {
        	probabilityToGetPremium = info.probabilityToGetPremiumSpecies[rarity.ordinal()] + daysNoPremium * info.probabilityGrowRate[rarity.ordinal()];
        }

        float rnd = randomizer.randomFloat();
        if (rnd <= probabilityToGetPremium) {
            Array<SpeciesRarity> rarities = new Array<SpeciesRarity>();
            rarities.add(SpeciesRarity.AMAZING);
            return selectInShop(getMatchingSpecies(rarities, getUnlockedGenes(true)));
        } else {
            return null;
        }
    }


    /**
     * This mutates the given array by removing excluded entries by identity. Only priced species
     * are drawn: amazing ones need a skuId or a rubies price, and others need both priceType and
     * price. Both loops apply this same test.
     */
    SpeciesInfo selectInShop(Array<SpeciesInfo> species) {
		if (exclude != null) {
			species.removeAll(exclude, true);
		}

        float weight = 0;

        for (int i = 0; i < species.size; i++) {
        	SpeciesInfo aSpecies = species.get(i);
			if (aSpecies.rarity == SpeciesRarity.AMAZING ? !StringHelper.isEmpty(aSpecies.skuId) || aSpecies.priceRubies != null : aSpecies.priceType != null && aSpecies.price != null) {
				weight += getStatsWeight(aSpecies);
			}
        }

		weight = randomizer.randomFloat(weight);
		for (int i = 0; i < species.size; i++) {
			SpeciesInfo aSpecies = species.get(i);
			if (aSpecies.rarity == SpeciesRarity.AMAZING ? !StringHelper.isEmpty(aSpecies.skuId) || aSpecies.priceRubies != null : aSpecies.priceType != null && aSpecies.price != null) {
				weight -= getStatsWeight(aSpecies);
				if (weight <= 0) {
					return species.get(i);
				}
			}
		}
		return null;
    }

    /**
     * The order of the checks matters: unknown outranks maxAmountReached, which outranks a
     * positive count.
     */
    float getStatsWeight(SpeciesInfo speciesInfo) {
        SpeciesStats2 stats = zoo.stats.getSpeciesStats(speciesInfo);
        if (stats.unknown.getBoolean()) {
            return info.weightUnknown;
        }
        if (stats.maxAmountReached.getBoolean()) {
            return info.weightDoubleSpecies;
        }

        if (stats.speciesCount.getInt() > 0) {
            return info.weightSingleSpecies;
        }
        return info.weightKnown;
	}
    
	/**
	 * The filter runs before the built-in rules.
	 */
	Array<SpeciesInfo> getMatchingSpecies(Array<SpeciesRarity> rarities, Array<GeneInfo> unlockedGenes) {
		if (source == null) {
			source = zoo.lab.speciesApi.getSpeciesInfoSet();
		}
		Array<SpeciesInfo> result = new Array<SpeciesInfo>();
		for (SpeciesInfo speciesInfo : source) {

			boolean accept = true;
			if (filter != null) {
				accept = filter.accept(speciesInfo);
			}
			
			if (accept) {
				accept = isMatchingSpecies(speciesInfo, rarities, unlockedGenes);
            }
			
            if (accept) {
                result.add(speciesInfo);
                LangHelper.addIfMissing(speciesInfo.rarity, rarities);
            }
		}
		return result;
	}

	boolean isMatchingSpecies(SpeciesInfo speciesInfo, Array<SpeciesRarity> rarities, Array<GeneInfo> unlockedGenes) {
        // Non-amazing species with a nonzero unlockLevel at or below the current level are
        // rejected.
        if (speciesInfo.rarity != SpeciesRarity.AMAZING && speciesInfo.unlockLevel != 0 && speciesInfo.unlockLevel <= zoo.metrics.getLevelValue()) {
			return false;
		}
		if (speciesInfo.sea && zoo.aquarium.isLocked()) {
			return false;
		}
		
		if (!ignoreRarity && !rarities.contains(speciesInfo.rarity, true)) {
            return false;
        }

		SpeciesStats2 stats = zoo.stats.getSpeciesStats(speciesInfo);

        // every gene of the species must be among the unlocked genes
        for (int i=0; i<stats.librarySpecies.genes.size(); i++) {
            Gene specieGene = stats.librarySpecies.genes.get(i);
            boolean genePresent = false;
            for (int j=0; j<unlockedGenes.size; j++) {
                if (unlockedGenes.get(j).id.equals(specieGene.info.id)) {
                    genePresent = true;
                    break;
                }
            }
            if (!genePresent) {
                return false;
            }
        }
		return true;
	}
	
	////////////////////////////////////////////////////////////
	//// AMAZING_GENES_IN_BOOK

	public boolean isSpecieGenesLocked(SpeciesInfo speciesInfo) {
        // A species counts as locked if it fails any matching rule, including the filter and level
        // rules, not only a missing gene.
        Array<SpeciesInfo> matchingSpecies = getMatchingSpecies(buildRarities(), getUnlockedGenes(true));
        boolean isSpeciesInfo = matchingSpecies.contains(speciesInfo, true);
        return !isSpeciesInfo;
    }
	
	public int getSpecieInfoUnlockLevel(SpeciesInfo speciesInfo) {
	    return speciesInfo.unlockLevel;
    }

	/**
	 * Scans only the id positions and returns the entry that follows as the level, or -1 when the
	 * id is absent.
	 */
	private int getGeneUnlockLevel(Gene gene, String[] geneUnlockByLevel) {
	    int level = -1;
	    for (int i = 0; i < geneUnlockByLevel.length; i += 2) {
	        if (geneUnlockByLevel[i].equals(gene.info.getId())) {
	            level = Integer.valueOf(geneUnlockByLevel[i + 1]);
	            break;
	        }
	    }
	    return level;
	}
	
	//// AMAZING_GENES_IN_BOOK
}
