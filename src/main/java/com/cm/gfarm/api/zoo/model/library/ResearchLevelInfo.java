/*
 * Plain data for one research level of a species rarity: points needed, profit and request
 * bonuses, genes shown and whether habitats are shown.
 */
package com.cm.gfarm.api.zoo.model.library;

import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.util.lang.AbstractEntity;

public class ResearchLevelInfo extends AbstractEntity {

    public int level;
    
    public SpeciesRarity rarity;

    public int points;
    
    public float profitBonus;

    public float requestBonus;
    
    public int showGenes;
    
    public boolean showHabitats;
}
