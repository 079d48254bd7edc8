/*
 * Holds the configuration read by Scubadiver: counts of random options for mission generation, the
 * generation interval, bubble delays, the base pearl reward, ids for the diver visitor, the
 * bubbles and the tutorial step, and timing and path values for the chest and reward effects.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointInt;

public class ScubadiverInfo extends AbstractIdEntity {
    // how many reward variants a mission can get
    public int missionRewardsOptions;
    // how many variants of extra duration and price a mission can get
    public int missionPriceExtraOptions;
    // delay in hours between mission generations
    public int nextMissionGenerationDelay;
    /**
     * Delay before the new-missions bubble when the update is animated; Scubadiver otherwise uses
     * 0.1.
     */
    public float missionGeneratedBubbleDelay;
    /**
     * Delay before the mission-reward bubble, applied on every reward update.
     */
    public float missionRewardBubbleDelay;
    // base amount of pearls to reward
    public SecuredInt scubadiverMissionRewardPearls;
    /**
     * Looked up in the visitor registry by Scubadiver.getVisitorInfo.
     */
    public String scubadiverVisitorId;
    public String scubadiverNewMissionBubbleId;
    public String scubadiverMissionFullfilledBubbleId;
    /**
     * Compared with the id of each passivated unlock; a match unlocks the scuba diver.
     */
    public String scubadiverTutorialStepId;
    public float scubadiverChestShiningDelay;
    public String scubadiverChestSpine;
    public String scubadiverChestClipFadeIn;
    public String scubadiverChestClipMainLoop;
    
    // -- effects --
    
    public PointInt tokenReward003StartPos;
    public PointInt tokenReward003CubicControlPos;
    public float tokenReward003Delay;
    public float tokenReward003Duration;
    
    public PointInt expReward002StartPos;
    public PointInt expReward002CubicControlPos;
    public float expReward002Delay;
    public float expReward002Duration;

    public PointInt expReward003StartPos;
    public PointInt expReward003CubicControlPos;
    public float expReward003Delay;
    public float expReward003Duration;
    
    public PointInt pearlReward002StartPos;
    public PointInt pearlReward002CubicControlPos;
    public float pearlReward002Delay;
    public float pearlReward002Duration;
    
    public PointInt pearlReward003StartPos;
    public PointInt pearlReward003CubicControlPos;
    public float pearlReward003Delay;
    public float pearlReward003Duration;
}
