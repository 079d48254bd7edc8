package com.cm.gfarm.api.zoo.model.friends.management;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

/**
 * Friends zoo management settings
 */
public class FriendsManagementInfo extends AbstractEntity {

    /**
     * Paired with defaultRubiesProbability. The adapter shows the current probability, a fraction
     * from 0 to 1, next to it.
     */
    public float rubiesProbabilityDecreaseStep;

    public float defaultRubiesProbability;

    public int rubiesRewardAmount;

    public int rubiesRewardUnlockLevel;

    /**
     * This is the cleaners' counterpart of defaultRubiesProbability and has its own decrease step.
     */
    public float defaultCleanersRubiesProbability;

    public float rubiesCleanersProbabilityDecreaseStep;

    public int rubiesCleanersRewardAmount;

    public float managementFriendTaskProbability;

    public float managementTaskProbability;

    public Xpr rubiesRewardFormula;
    /**
     * result is in XP
     */
    public Xpr xpRewardFormula;
    /**
     * result is in MONEY
     */
    public Xpr moneyRewardFormula;
    /**
     * result is in PEARL
     */
    public Xpr pearlRewardFormula;
    /**
     * result is in TOKEN
     */
    public Xpr tokenRewardFormula;

    public int extraRewardRubiesUnlockLevel;

    public int unlockLevel;

    public int extraRewardPearlUnlockStatus;

    public int updateInterval;

    public int maxCleanHelpersCount;

    public int updateHour;

    public int updateMinute;

    /**
     * The [min, max] range, both inclusive, of the tasks made for a zoo. The html adapter does not read it.
     */
    public int[] maxManagementTasksPerFriendsZoo;
    
    public int[] maxManagementTasksPerVisitedZoo;

    /**
     * daily limit of fulfilled management tasks; reaching it generates an extra reward
     */
    public int maxManagementTasksDaily;

}
