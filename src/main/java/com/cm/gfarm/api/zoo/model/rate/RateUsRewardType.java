/*
 * Ordinals index zooInfo.rateRewards, and declaration order sets prompt priority in RateUs.
 */
package com.cm.gfarm.api.zoo.model.rate;

public enum RateUsRewardType {
    
    firstNonBasicSpeciesSettle, 
    
    firstSeaSpeciesSettle

}
