/*
 * Stores weights, XP rewards and money rewards as flat arrays. Each lookup maps a request type and
 * rarity pair to a position through LangHelper.getLinearIndex.
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;

/**
 * The unified configuration of the circus request generation
 */
public class CircusRequestWeightsInfo extends AbstractEntity {

    public int[] rewardsXP;
    public int[] rewardsMoney;
    public int[] weights;

    /**
     * All three arrays use the same linear index, so they need one entry per type and rarity pair.
     */
    int get(int[] array, SpeciesRarity rarity, CircusRequestType circusRequestType) {
        int index = LangHelper.getLinearIndex(circusRequestType, rarity);
        return array[index];
    }

    public int getWeight(SpeciesRarity rarity, CircusRequestType circusRequestType) {
        return get(weights, rarity, circusRequestType);
    }

    public int getRewardXP(SpeciesRarity rarity, CircusRequestType circusRequestType) {
        return get(rewardsXP, rarity, circusRequestType);
    }

    public int getRewardMoney(SpeciesRarity rarity, CircusRequestType circusRequestType) {
        return get(rewardsMoney, rarity, circusRequestType);
    }

    /**
     * Finds the minimum non-zero weight over all rarities for the request type
     * if exists. Otherwise returns Float.NaN.
     */
    public float findMinWeight(CircusRequestType requestType) {
        // NaN means no non-zero weight was found. For example, weights 0, 5 and 2 across the
        // rarities give 2. Callers must test the result with Float.isNaN, because NaN compares
        // false with everything.
        float result = Float.NaN;
        for (SpeciesRarity rarity : SpeciesRarity.values()) {
            int weight = getWeight(rarity, requestType);
            if (weight != 0) {
                if (Float.isNaN(result) || result > weight) {
                    result = weight;
                }
            }
        }
        return result;
    }
}
