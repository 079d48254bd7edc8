/*
 * Names a gene by id and holds one duration per species rarity, indexed by ordinal and starting at
 * 0.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.util.lang.AbstractIdEntity;

public class GeneDurationsInfo extends AbstractIdEntity {
    public float[] durationsPerRarity = new float[SpeciesRarity.values().length];
}
