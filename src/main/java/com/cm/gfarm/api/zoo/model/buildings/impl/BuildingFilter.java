/*
 * Reusable predicate over buildings in which each criterion that is set narrows the result and
 * each unset one (null, empty or zero) is skipped. accept first joins the field checks with &&. It
 * then applies the upgrade level check and the inside-zoo check only while the result is still
 * true. reset puts every criterion back to its unset value.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfoFilter;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;

import lorvario.util.lang.AbstractFilter;
import lorvario.util.math.RectInt;

public class BuildingFilter extends AbstractFilter<Building> {

	public final BuildingInfoFilter buildingInfoFilter = new BuildingInfoFilter();

	public RectInt bounds;
	public BuildingState state;
	public final Array<BuildingState> states = new Array<BuildingState>(4);
	public int upgradeLevelMin;
	public Boolean isInsideZoo;

    @Override
	public void reset() {
		buildingInfoFilter.reset();
		bounds = null;
		state = null;
		upgradeLevelMin = 0;
		isInsideZoo = null;
		states.clear();
    }

	/**
	 * By default filters only buildings that are not removed
	 */
    @Override
	public boolean accept(Building item) {
		boolean result = !item.isRemoved()
				&& // default filter
				(buildingInfoFilter == null || buildingInfoFilter.accept(item.info))
				&& (state == null || state == item.state.get())
				&& (states.size == 0 || states.contains(item.state.get(), true))
				&& (bounds == null || bounds.contains(item.bounds));

		if (result && upgradeLevelMin > 0) {
			Upgrade upgrade = item.findUpgrade();
			// A positive upgradeLevelMin also requires an Upgrade at or above that level in READY
			// state; with min 2, a level-3 building that is not READY is rejected.
			result = upgrade != null && upgrade.level.getInt() >= upgradeLevelMin && item.state.get() == BuildingState.READY;
		}

		if (result && isInsideZoo != null) {
			// Boolean rather than boolean, so null accepts buildings both inside and outside the
			// zoo.
			result = isInsideZoo == item.isInsideZoo();
		}

		return result;
    }

}
