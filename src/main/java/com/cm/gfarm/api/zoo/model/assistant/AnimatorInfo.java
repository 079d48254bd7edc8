/*
 * Settings for the assistant's animator unit, which is drawn as a Spine object of type ANIMATOR.
 */
package com.cm.gfarm.api.zoo.model.assistant;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class AnimatorInfo extends ObjInfo {

	/**
	 * Assistant.start adds this offset, and the Y one below, to the info building's cell
	 * coordinates to place the animator.
	 */
	public float animatorBuildingOffsetX = 1.8f;
	public float animatorBuildingOffsetY = 1.8f;
	
	/**
	 * Probability of playing the alternative idle animation
	 */
	public float altIdleAnimationProbability;

	@Override
	public ObjType getObjType() {
		return ObjType.ANIMATOR;
	}

	@Override
	public boolean isSpine() {
		return true;
	}

}
