/*
 * Static configuration of one Xmas stage: its type, reward fields, wish point target, dialog
 * actors and wish purchase settings. The text getters look up id-aware messages under the four key
 * constants.
 */
package com.cm.gfarm.api.zoo.model.xmas.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.xmas.XmasStageType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class XmasStageInfo extends AbstractIdEntity {

    public static final String KEY_TASK = "task";
    public static final String KEY_TEXT = "text";
    public static final String KEY_REWARD_TITLE = "rewardTitle";
    public static final String KEY_REWARD_TEXT = "rewardText";

    public XmasStageType type;

    public boolean noBuy;

    public String decoration;
    public String species;
    public SecuredInt resourceAmount;
    public ResourceType resourceType;

    /**
     * Target wish points for a collectWishes stage; XmasStage.getCompletionText prints it as the
     * denominator.
     */
    public int wishesPoints;

    //for decorations
    public boolean winTask;

    public String dialogLeftActor;
    public String dialogRightActor;

    //for dialogs
    public String avatar;

    public SecuredInt purchasedWishPrice;
    //for buy wishes
    public int purchasedWishCount;


    /**
     * Each getter passes a fixed key to getIdAwareMessage, so the lookup key depends on this
     * stage's id.
     */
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
