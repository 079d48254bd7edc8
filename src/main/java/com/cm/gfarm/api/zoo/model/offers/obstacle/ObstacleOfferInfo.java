/*
 * Links an obstacle building id to a magic spot type; tapping that obstacle activates this offer.
 */
package com.cm.gfarm.api.zoo.model.offers.obstacle;

import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.offers.AbstractOfferInfo;

public class ObstacleOfferInfo extends AbstractOfferInfo {

    public String obstacleId;
    
    public MagicSpotType magicSpotType;
    
    
}
