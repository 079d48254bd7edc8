/*
 * Describes a pet gene by id, with its time, color, prices and per-level capacity and upgrade
 * prices; the name comes from an id-aware message.
 */
package com.cm.gfarm.api.zoo.model.pets;

import lorvario.util.lang.AbstractIdEntity;

public class PetGeneInfo extends AbstractIdEntity {
    public static final String KEY_NAME = "name";
    public float       time;
    public int       color;
    public int cost;
    public int sellPrice;
    public int []    capacity;
    public int []    upgradePrice;
    public int lvl;
    
    
    public String getName() {
        return getIdAwareMessage(KEY_NAME);
    }
    
    public int getStoreCapacity(int level) {
        assert level >= 0;
        assert level <= getStoreMaxUpgradeLevel();
        // Levels count from 1: level 1 reads capacity[0] and level 3 reads capacity[2].
        return capacity[level -1];
    }
    
    public int getStoreMaxUpgradeLevel() {
        // The maximum level equals the number of upgrade prices.
        return upgradePrice.length;
    }
}
