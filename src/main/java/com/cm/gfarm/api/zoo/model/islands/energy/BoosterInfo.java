/*
 * Config for a booster kind; amount is the energy one use grants in Energy.boosterUse.
 */
package com.cm.gfarm.api.zoo.model.islands.energy;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class BoosterInfo extends ObjInfo {
	public int amount;

	@Override
	public ObjType getObjType() {
		return ObjType.BOOSTER;
	}
}
