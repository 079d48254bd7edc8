/*
 * Describes a Halloween monster type: on top of flying object data it adds scare points, a pause
 * between flights and three generation probabilities, and it always reports HALLOWEEN_MONSTER as
 * its type and itself as a Spine object.
 */
package com.cm.gfarm.api.zoo.model.halloween.info;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

public class HalloweenMonsterInfo extends FlyingObjectInfo {

	public int scarePoints;
	public float pauseBetweenFlights;

	public float generationProbabilityOwn;
	public float generationProbabilityFriends;
	public float generationProbabilityRandomZoo;

	@Override
	public ObjType getObjType() {
		return ObjType.HALLOWEEN_MONSTER;
	}

	@Override
	public boolean isSpine() {
		return true;
	}
}
