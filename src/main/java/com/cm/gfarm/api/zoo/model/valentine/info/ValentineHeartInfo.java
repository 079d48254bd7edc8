/*
 * Flying-object configuration for a valentine heart: a point value, generation probabilities for
 * own, friend and random zoos, and a pause between flights. It reports type VALENTINE_HEART and
 * answers true to isSpine.
 */
package com.cm.gfarm.api.zoo.model.valentine.info;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

public class ValentineHeartInfo extends FlyingObjectInfo {

	public int heartPoints;
	public float generationProbabilityOwn;
	public float generationProbabilityFriends;
	public float generationProbabilityRandomZoo;
	public float pauseBetweenFlights;

	@Override
	public ObjType getObjType() {
		return ObjType.VALENTINE_HEART;
	}
	
	@Override
	public boolean isSpine() {
		return true;
	}
}
