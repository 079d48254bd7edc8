/*
 * Stores one breed price amount per species rarity, in an array indexed by the rarity ordinal.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.util.lang.AbstractEntity;

public class BreedPriceInfo extends AbstractEntity {
    /**
     * Not allocated here; it must be assigned, with a slot for every rarity, before getAmount or
     * setAmount is called.
     */
    public int[] amounts;

    public int getAmount(SpeciesRarity rarity) {
        int index = getIndex(rarity);
        return amounts[index];
    }

    public void setAmount(SpeciesRarity rarity, int amount) {
        int index = getIndex(rarity);
        amounts[index] = amount;
    }

    public int getIndex(SpeciesRarity rarity) {
        return rarity.ordinal();
    }
}
