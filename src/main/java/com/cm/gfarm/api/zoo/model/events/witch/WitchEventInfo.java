/*
 * Holds the configuration of the witch event as public fields: bubble, building, visitor, unit and
 * action ids; generation delays, periods and intervals; limits and quotas; match timing and
 * scoring; and rewards and costs. It only stores values and has no behaviour beyond what
 * AbstractIdEntity provides.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.xpr.Xpr;

public class WitchEventInfo extends AbstractIdEntity {


    public String witchBubbleId;
    public String sanctuaryBubbleIdle;
    public String sanctuaryBubbleProgress;
    public String sanctuaryBubbleCompleted;

    public String sanctuaryBuildingId;
    
    /**
     * Periods, intervals and durations are float arrays, while each first-time delay is a single
     * float.
     */
    public float[] catGenerationPeriod;
    public float firstCatGenerationDelay;
    public float firstCatGuideGenerationDelay;
    public float catSanctuaryActivationDelay;

    public String witchVisitorId;
    public String ropeUnitId; 

    public int witchSanctuaryRange;

    public String[] catVisitorIds;
    public String catBubbleId;

    /**
     * Rewards and costs use SecuredInt, whereas the point, quota and limit fields are plain ints.
     */
    public SecuredInt catGuideXpReward;
    public SecuredInt catGuideMoneyReward;
    
    public float[] catGuideGenerationDelay;    
    
    public float[] ropesInterval;
    public int ropesLimit;
    /**
     * The maximum cat count is held as an Xpr expression, not a fixed number.
     */
    public Xpr    maxCatsFormula;
    public SecuredInt catSpeedUpCost;
    
    public SecuredInt trashToBasketRewardXp;
    public SecuredInt trashToBasketRewardMoney;
    
    
    //ropes bundles
    public String[] ropeColors;
    public String[] chariotIds;    
    public String chariotSpineId;
    
    public float firstRopeGenerationDelay;

    //match actions
    
    public String[] witchActionIds;
    public int witchActionsMax;
    public float[] witchActionInterval;
    public float[] witchActionDurations;
 
    public float witchSecondAnimation;
    
    public float matchStartDelay;
    public float matchCooldown;
    public float matchTimer;
    
    public float matchEndTime;
    public float matchEndTimeLimitNotReached;
    
    public int pointsForStart;
    
    public int   pointsTrashcan;
    public float newIngredientTimeout;
    public float trashToCauldronPenalty;
    public int trashQuota;
    public String[] trashList;    
    
    public int pointsCauldron;
    
    public String introId;
    public String outroId;
    
    public int giftShopMallProfitCollectionResourceNumber;
    public int iceCreamKioskMallProfitCollectionResourceNumber;

    public float ingredientProbability;
    public int ingredientQuota;
    public String[] ingredientsList;
    public float ingredientToTrashcanPenalty;
    
}
