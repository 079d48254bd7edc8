/*
 * Tuning values for mini games: the interval range, plus guidance settings for wishes per level,
 * reward XP, attempt count, duration, terminate delay, tips, minimum level and search radius.
 */
package com.cm.gfarm.api.zoo.model.minigames;

import lorvario.util.lang.AbstractEntity;

public class MiniGamesInfo extends AbstractEntity {
    public int[] guidanceWishCountByLevel;

    public float intervalMin;

    public float intervalMax;
    
    public int guidanceRewardXp;

    public int guidanceAttemptCount;

    public float guidanceDuration;

    public float guidanceTerminateDelay;

    public int guidanceTipBaseCount;
    
    public int guidanceMinLevel;

    public int guidanceSearchRadius;
}
