/*
 * The three kinds of circus reward, used as each CircusReward's id.
 */
package com.cm.gfarm.api.zoo.model.circus;

public enum CircusRewardType  {
    SPECIES_HALF, SPECIES_ALL, SPECIES_ALL_TIME_HALF
}
