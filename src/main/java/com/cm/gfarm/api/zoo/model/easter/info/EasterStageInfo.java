/*
 * Static data for one stage of the Easter event. It holds the stage type, a reward given as a
 * resource amount, species, decoration or avatar, easter points, and the dialog actors. Its four
 * text getters fetch messages through getIdAwareMessage using the keys declared here.
 */
package com.cm.gfarm.api.zoo.model.easter.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.easter.EasterStageType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class EasterStageInfo extends AbstractIdEntity {

    /**
     * Keys that the getters below pass to getIdAwareMessage to fetch this stage's task, text and
     * reward texts.
     */
    public static final String KEY_TASK = "task";
    public static final String KEY_TEXT = "text";
    public static final String KEY_REWARD_TITLE = "rewardTitle";
    public static final String KEY_REWARD_TEXT = "rewardText";

    public EasterStageType type;
    public SecuredInt resourceAmount;
    public ResourceType resourceType;
    public String species;
    public String decoration;
    public String avatar;
    public int easterPoints;
    public boolean noBuy;

    public boolean winTask;
    
    public boolean showEventScreenAfterIntroDialog;
    
    public String dialogRightActor;
    public String dialogLeftActor;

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
