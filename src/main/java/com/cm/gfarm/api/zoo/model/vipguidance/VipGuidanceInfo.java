package com.cm.gfarm.api.zoo.model.vipguidance;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.xpr.Xpr;

/**
 * Holds only public fields with no defaults or checks. Every value, including null formulas and
 * arrays, is exactly as whoever fills it supplied.
 */
public class VipGuidanceInfo extends AbstractEntity {

    public int unlockLevel;
    
    public int numSuccessfullGuidanceShowHint;

    public int numSuccessfullGuidanceShowGlow;

    public int vipMonitorTouchUnlockLevel;
    
    
    public Xpr rubiesRewardFormula; 
    public Xpr moneyRewardFormula; 
    public Xpr xpRewardFormula; 
    public Xpr pearlRewardFormula; 
    public Xpr pirateCoinsRewardFormula; 

    /**
     * The timeout is an expression like the reward formulas, unlike stareDuration and removeDelay,
     * which are plain numbers.
     */
    public Xpr vipGuideTimeout; 
    public Xpr fragmentsRewardFormula; 
    public Xpr tokenRewardFormula; 


    public int[] minRequredObjectsForGuidance;

    /**
     * Per check probability of the action.
     */
    public float vipActionProbability;

    /**
     * Time vip stares or blinks to user
     */
    public float stareDuration;
    
    public float taskDelay; 

    /**
     * Time after which finished Vip should be removed from map.
     */
    public float removeDelay;

    /**
     * Interval between applying guidance.
     */
    public int generationInterval;
    /**
     * Extra time when Vip guide starts generation after previous Vip removal.
     */
    public SecuredInt generationExtraDelay;

    /**
     * For Vip generation by clock
     */
    public int generationHour;
    public int generationMinute;
    
    public String[] vipVisitorIds;
    public String vipBubbleId;
    public String[] vipVisitorReactionKeys;
    
    public String vipUnlockTutorialStepId;

    public int maxStagesRubies;
    public int maxStagesFragments;
    public int excellentVipGuidanceThreshold;
    
}
