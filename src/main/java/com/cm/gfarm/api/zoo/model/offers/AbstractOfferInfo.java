package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;

public abstract class AbstractOfferInfo extends RewardInfo {

    /**
     * Zero or less leaves the offer without a timeout task.
     */
    public float timeout;
    
    public String background;

    public String visitor;

    public String messageId;
    
    /** sku ids of the regular and the discounted in-app product */
    public String inApp;
    public String inAppDiscount;

}
