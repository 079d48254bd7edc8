/*
 * Butterfly kind description: move type, long rest duration and probability, short rest interval
 * and the effect on collection; it always reports BUTTERFLY as object type and isSpine true.
 */
package com.cm.gfarm.api.zoo.model.butterflies;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

public class ButterflyInfo extends FlyingObjectInfo {
	public ButterflyMoveType move;
	public float butterflyLongRestDuration;
	public float butterflyLongRestProbability;
	public float[] butterflyShortRestInterval;
	public String effectOnCollected;

	@Override
	public ObjType getObjType() {
		return ObjType.BUTTERFLY;
	}

	@Override
	public boolean isSpine() {
		return true;
	}
}
