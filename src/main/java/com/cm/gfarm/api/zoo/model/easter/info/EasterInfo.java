/*
 * Event-wide settings for the Easter scheduled event: fragment generation timing, egg hint price
 * and duration, egg bunch sizes per zoo kind, visited-zoo spawn thresholds, dialog actors and
 * final rewards. The lootbox animation timings are read by EasterLootbox through the adapter's
 * Easter model.
 */
package com.cm.gfarm.api.zoo.model.easter.info;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;

import lorvario.util.lang.value.SecuredInt;

public class EasterInfo extends ScheduledEventInfo {

    public int easterConverstToSpeciesFragments;

    public int easterTableFragmentsCount;

    public int easterFirstFragmentGenerationTime;
    public int easterFragmentsGenerationTime;

    public SecuredInt easterEggsHintPrice;
    public float easterEggsHintDuration;
    public float easterEggsLimitsResetPeriod;

    /**
     * Bunch sizes are kept per zoo kind, matching the three generation chances in EasterEggInfo.
     */
    public int[] easterEggsGenerationBunchSizeOwn;
    public int[] easterEggsGenerationBunchSizeFriends;
    public int[] easterEggsGenerationBunchSizeRandomZoo;
    public String easterEggCollapseEffect;

    public String easterEggSpeciesId;
    public String buildingProfitBubble;
    public String easterTableBuildingId;

    public float wanderingEasterEggSpawnProbability;

    public int[] visitedZooEggsSpawnThresholds;

    public String finalRewardSpeciesSuccess;
    public int finalRewardXpFailure;

    public String scheduledDialogLeftActor;
    public String scheduleDialogRightActor;
    public float scheduledDialogDelay;
    public float scheduledDialogIgnorerTimeLeft;

    public float speedUpAnimationDuration;

    /**
     * Defaults are written as a fraction of a thousand, so 1800f/1000 gives 1.8, the value
     * EasterLootbox returns from getOutBoxingAnimationDuration.
     */
    public float lootboxOutBoxingAnimationDuration=1800f/1000;
    public float lootboxDelayFromBoxOpenToRewardAnimationStart=1300f/1000;
    public float lootboxDelayBetweenRewardsAppear=700f/1000;
    /**
     * EasterLootbox uses this per-reward delay instead of the previous one only when more than 10
     * rewards were generated.
     */
    public float lootboxDelayBetweenRewardsAppearX10=500f/1000;
    public float lootboxDelayFromRewardAppearToRewardClaim=1300f/1000;

    public float lootboxRewardAppearScale=2f;
    public String lootboxAllRewardsAppearDuration;

    
}
