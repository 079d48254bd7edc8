/*
 * Describes one Halloween stage: its icon and avatar, the habitat, building, decoration or species
 * it refers to, its type, its resource reward and scare points, whether it is the winning task,
 * its shop settings and its dialog actors.
 */
package com.cm.gfarm.api.zoo.model.halloween.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenStageType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class HalloweenStageInfo extends AbstractIdEntity {

	/**
	 * The four text getters store no strings; each one passes one of these keys to the inherited
	 * getIdAwareMessage, so renaming a key changes which message that getter looks up.
	 */
	public static final String KEY_TASK = "task";
	public static final String KEY_TEXT = "text";
	public static final String KEY_REWARD_TITLE = "rewardTitle";
	public static final String KEY_REWARD_TEXT = "rewardText";
	
	public String icon;
	public String avatar;
	
	public String habitat;
	public String building;
	public String decoration;
	public String species;
	
	public HalloweenStageType type;
	public ResourceType resourceType;
	public int resourceAmount;
	public int scarePoints;
	public boolean winTask;
	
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
	
	public SecuredInt shopTokenPrice;
	public boolean shopDisable;
	
	public String dialogLeftActor;
	public String dialogRightActor;
}
