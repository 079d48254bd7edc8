/*
 * Egg spawn settings for a visited zoo of one size, with a min/max range for each of three
 * thresholds.
 */
package com.cm.gfarm.api.zoo.model.easter.info;

import com.cm.gfarm.api.zoo.model.easter.EasterZooSize;

import lorvario.util.lang.AbstractIdEntity;

public class EggsVisitingSpawnInfo extends AbstractIdEntity {

    public EasterZooSize zooSize;

    public int[] threshold1MinMax;
    public int[] threshold2MinMax;
    public int[] threshold3MinMax;

}
