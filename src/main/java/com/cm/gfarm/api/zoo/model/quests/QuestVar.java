/*
 * Evaluates quest conditions against the zoo as float values and provides static listing methods
 * that QuestTriggerType also uses to pick trigger targets. In eval, obstacles returns a count,
 * while each species constant returns 1 or 0 by calling a lister with a limit of 1, which stops at
 * the first match. Each lister can append its matches to a caller's array and returns how many it
 * found, stopping once that count reaches the limit. Pair checks reuse one static CombineResult
 * that is overwritten for each pair.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import java.util.List;

import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.math.RectInt;

public enum QuestVar {
    
    obstacles,
    speciesBreedable,
    speciesBreedHaveUnknownResult,
    speciesHaveSingleBreedResult,
    speciesHaveUnknownBreedResult,
    
    ;
    
    /**
     * Scratch object that createCombineResult fills for each parent pair; its contents hold only
     * until the next pair.
     */
    static final CombineResult combineResult = new CombineResult();
    
    public float eval (Zoo zoo, QuestInfo questInfo) {
        float result = 0;
        
        switch (this) {
        case obstacles: {
            for (Obstacle obstacle : zoo.obstacles.obstacles) {
                // Counts an obstacle only if the quest accepts it and the cell at its bounds' x,y
                // lies in an opened sector.
                if (questInfo.acceptObstacle(obstacle)) {
                    RectInt bounds = obstacle.bounds;
                    boolean inOpenedSector = zoo.sectors.isCellInOpenedSector(bounds.x, bounds.y);
                    if (inOpenedSector) {
                        ++result;
                    }
                }
            }
            break;
        }
        case speciesBreedable:
            // A null unknownResult is passed unchanged to countResults, which decides what it
            // means.
            if (haveBreedableSpecies(zoo, null)) {
                result = 1;
            }
            break;
        case speciesBreedHaveUnknownResult:
            if (haveBreedableSpecies(zoo, Boolean.TRUE)) {
                result = 1;
            }
            break;
        case speciesHaveSingleBreedResult:
            // With a limit of 1 the result is 0 or 1.
            result = listResultSpecies(zoo, null, 1);
            break;

        case speciesHaveUnknownBreedResult:
            result = listResultUnknownSpecies(zoo, null, 1);
            break;
            
        }
        
        return result;
    }

    boolean haveBreedableSpecies(Zoo zoo, Boolean unknownResult) {
        int count = listBreedableSpecies(zoo, unknownResult, null, 1);
        return count > 0;
    }
    
    /**
     * Finds parent pairs (A, B), both present in the zoo, whose combination has results counted by
     * countResults. Each match appends A then B, so result holds pairs in consecutive slots. The
     * count sums result counts rather than pairs and is returned as soon as it reaches countLimit,
     * so it can exceed the limit.
     */
    public static int listBreedableSpecies(Zoo zoo, Boolean unknownResult, Array<SpeciesInfo> result, int countLimit) {
        int count = 0;
        RegistryMap<SpeciesStats2, String> statsSpecies = zoo.stats.species;
        for (int a = 0, l = statsSpecies.size(); a < l; ++a) {
            SpeciesStats2 statsA = statsSpecies.get(a);
            SpeciesInfo speciesA = statsA.librarySpecies.info;
            if (statsA.getSpeciesCount() <= 0) {
                continue;
            }

            // Keys for parent A span minCombinedWithA to maxCombinedWithA; combinationsAB is
            // scanned from A's start index, and the loop breaks at the first key above the max,
            // which relies on the array being ascending.
            int minCombinedWithA = zoo.speciesApi.getParentACombinedKey(speciesA);
            int maxCombinedWithA = zoo.speciesApi.getMaxPossibleCombinedKeyWithParentA(minCombinedWithA);
            int minResultIndexWithA = zoo.speciesApi.getParentsCombinationsStartIndex(minCombinedWithA); 
            // negative index encodes the insertion point
            if (minResultIndexWithA < 0)
                minResultIndexWithA = -minResultIndexWithA - 1;
            int commonCombinationsSize = zoo.speciesApi.bookInfo.combinationsAB.length;
            for (int r = minResultIndexWithA; r < commonCombinationsSize; ++r) {
                int combinedAB = zoo.speciesApi.bookInfo.combinationsAB[r];
                if (combinedAB > maxCombinedWithA) {
                    break;
                }
                SpeciesInfo speciesB = zoo.speciesApi.getParentBFromCombinedKey(combinedAB);
                // B must also be held in the zoo; a missing stats entry or a zero count skips the
                // pair.
                SpeciesStats2 statsB = statsSpecies.findByKey(speciesB.getId());
                
                if (statsB == null || statsB.getSpeciesCount() <= 0) {
                    continue;
                }

                zoo.speciesApi.createCombineResult(speciesA, speciesB, combineResult);
                int resultCount = combineResult.countResults(unknownResult, zoo);
                if (resultCount > 0) {
                    count += resultCount;
                    if (result != null) {
                        result.add(speciesA);
                        result.add(speciesB);
                    }
                    if (count >= countLimit) {
                        return count;
                    }
                }
            }
            
        }
        return count;
    }

    /**
     * Lists non-BASIC species with exactly one specimen in the zoo that canProduce accepts under
     * the existing-species filter, counting one per species and stopping at countLimit.
     */
    public static int listResultSpecies(Zoo zoo, Array<SpeciesInfo> result, int countLimit) {
        int count = 0;
        RegistryMap<SpeciesStats2, String> statsSpecies = zoo.stats.species;
        for (int a = 0, l = statsSpecies.size(); a < l; ++a) {
            SpeciesStats2 stats = statsSpecies.get(a);
            SpeciesInfo species = stats.librarySpecies.info;
            if (species.rarity != SpeciesRarity.BASIC && stats.getSpeciesCount() == 1) {

                if (zoo.speciesApi.canProduce(species, zoo.stats.existingSpeciesFilter)) {
                    if (result != null) {
                        result.add(species);
                    }
                    ++count;
                    if (count >= countLimit) {
                        break;
                    }
                }
            }
        }
        
        return count;
    }


    public static int listResultUnknownSpecies(Zoo zoo, Array<SpeciesInfo> result, int countLimit) {
        int count = 0;
        
        SpeciesApi speciesApi = zoo.speciesApi;
        Library library = zoo.library;
        Lab lab = zoo.lab;
        List<SpeciesInfo> listAllSpecies = speciesApi.speciesInfoSet.getList();
        // Walks all known species in reverse list order, so under a limit the later entries are
        // found first; a match must be unowned in the library and producible under the lab's
        // species filter.
        for (int a = listAllSpecies.size() - 1; a >= 0; --a) {
            SpeciesInfo info = listAllSpecies.get(a);
            
            if (!library.getLibrarySpecies(info.id).isOwned()) {
                if (speciesApi.canProduce(info, lab.speciesFilter)) {
                    ++count;
                    if (result != null) {
                        result.add(info);
                    }
                    if (count >= countLimit) {
                        break;
                    }
                }
            }
        }
        
        return count;
    }

}
