/*
 * A capacity bound to a building Upgrade, whose limit follows the upgrade level. It listens to
 * model.level, and on each level change it sets the limit from the current upgrade info's
 * capacity, or from limitDefault when there is none. It then recomputes appendable through the
 * base class.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class Capacity extends AbstractCapacity<Upgrade> {

	@Override
	protected void onBind(Upgrade model) {
		super.onBind(model);
		model.level.addListener(this, true);
	}

	@Override
	protected void onUnbind(Upgrade model) {
		model.level.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public void afterSet(HolderView<MInt> h, MInt newValue, MInt oldValue) {
		// Count and limit changes also arrive here; only a change of the level holder resets the
		// limit.
		if (model != null && model.level == h) {
			BuildingUpgradeInfo upgradeInfo = model.info.get();
			if (upgradeInfo != null) {
				limit.setInt(upgradeInfo.capacity);
			} else {
				limit.setInt(limitDefault);
			}
		}
		super.afterSet(h, newValue, oldValue);
	}

	@Override
	public String toString() {
		return String.format("%d/%d, appendable=%s", count.getInt(), limit.getInt(), appendable.getBoolean());
	}

}
