package com.cm.gfarm.api.zoo.model.xmas.info;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;

/**
 * xmasTreeBuildingId is compared with committed buildings to detect tree placement.
 */
public class XmasInfo extends ScheduledEventInfo {

    public float wishesGenerationPeriod; // seconds

    /**
     * Upper limit on wishes produced in one wishesGenerationPeriod.
     */
    public int maxWishesAmountPerGenerationPeriod;

    /**
     * One bunch size table per wish source: own zoo, random zoo and friends.
     */
    public int[] wishesGenerationBunchSizeOwn;
    public int[] wishesGenerationBunchSizeRandomZoo;
    public int[] wishesGenerationBunchSizeFriends;

    /**
     * !!! Must be set!!!
     */
    public String reindeerVisitorId;

    public String xmasDeerBabySpeciesPrototypeId;

    public String xmasDeerSpeciesId;

    /**
     * !!! Must be set!!!
     */
    public String xmasTreeBuildingId;

    /**
     * !!! Must be set!!!
     */
    public int reindeerXmasTreeRange;

    /**
     * !!! Must be set!!!
     */
    public String[] reindeerActionIds;

    /**
     * !!! Must be set!!!
     */
    public float[] reindeerActionDurations;

    /**
     * !!! Must be set!!!
     */
    public float[] reindeerActionInterval;

    /**
     * For zones and building which outside the xmas tree range
     */
    public String[] globalMapRendererSourceIds;

    /**
     * For zones and building which placed in the xmas tree range
     */
    public String[] globalMapRendererReplacementIds;

    /**
     * !!! Must be set!!!
     */
    public float speedUpAnimationDuration;

    /**
     * !!! Must be set!!!
     */
    public String reindeerBubbleId;

    public String moreWishesGoToSpeps;

    public String wishesLimitSkin;

    public int finalRewardXpFailure;

    public String finalRewardSpeciesSuccess;

    public String xmasWishParticleTailEffect;
    public String xmasWishCollapseEffect;


}
