/*
 * Configuration of one valentine stage: its type, its heart points target, the hearts the player
 * can buy on it and their price, and a reward given as a resource amount, decoration, avatar or
 * species. Its texts are id-aware messages looked up under four fixed keys.
 */
package com.cm.gfarm.api.zoo.model.valentine.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.valentine.ValentineStageType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class ValentineStageInfo extends AbstractIdEntity {

    public static final String KEY_TEXT = "text";
    public static final String KEY_TASK = "task";
    public static final String KEY_REWARD_TITLE = "rewardTitle";
    public static final String KEY_REWARD_TEXT = "rewardText";

    public ValentineStageType type;
    public int heartsPoints;
    /**
     * Shown as the summon count and price labels in ValentinesScreenView for the current stage.
     */
    public int purchasedHeartsCount;
    public SecuredInt purchasedHeartPrice;
    public ResourceType resourceType;
    public SecuredInt resourceAmount;
    public String decoration;
    public String avatar;
    public String species;
    public boolean noBuy;
    /**
     * ValentinesStageView copies this into the reward ObjView's hflip on each bind.
     */
    public boolean flipReward;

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
