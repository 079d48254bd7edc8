/*
 * Static data for one festive stage: its type, its normal and pass rewards, the object point
 * target, and settings for ad-granted and purchased objects. The text getters fetch messages
 * through getIdAwareMessage, each with one of the four keys declared here.
 */
package com.cm.gfarm.api.zoo.model.events.festive.stage;

import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class FestiveEventStageInfo extends AbstractIdEntity {
    /**
     * When null, FestiveEventStage treats the stage as neither a collect nor a static-collect
     * stage.
     */
    public FestiveEventStageType type;

    public RewardInfo reward;
    public RewardInfo rewardPass;
    /**
     * Used as the denominator in the stage's completion text.
     */
    public int objPoints;
    public float adCD;
    public int adObjCount;
    public int purchasedObjCount;
    public SecuredInt purchasedObjPrice;
    public int adUseBeforeCD;

    public final static String KEY_TASK = "task";
    public final static String KEY_TEXT = "text";
    public final static String KEY_REWARD_TITLE = "rewardTitle";
    public final static String KEY_REWARD_TEXT = "rewardText";

    public String getTask() {
        return getIdAwareMessage(KEY_TASK);
    }

    public String getText() {
        return getIdAwareMessage(KEY_TEXT);
    }

    public String getRewardTitle() {
        return getIdAwareMessage(KEY_REWARD_TITLE);
    }

    public String getRewardText() {
        return getIdAwareMessage(KEY_REWARD_TEXT);
    }
}
