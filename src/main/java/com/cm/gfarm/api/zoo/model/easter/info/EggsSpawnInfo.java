/*
 * Egg spawn settings for one zoo size: a cooldown and a min/max range.
 */
package com.cm.gfarm.api.zoo.model.easter.info;

import com.cm.gfarm.api.zoo.model.easter.EasterZooSize;

import lorvario.util.lang.AbstractIdEntity;

public class EggsSpawnInfo extends AbstractIdEntity {

    public EasterZooSize zooSize;
    public float cooldown;
    public int[] minMax;

}
