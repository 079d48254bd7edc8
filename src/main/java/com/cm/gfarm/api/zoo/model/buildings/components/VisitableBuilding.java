package com.cm.gfarm.api.zoo.model.buildings.components;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.value.MIntHolder;

/**
 * Building that can be visited by the visitors
 */
public class VisitableBuilding extends BuildingExtension {

	public final transient Array<Visitor> visitors = new Array<Visitor>();
	/**
	 * Reset zeroes this count together with clearing the visitors array.
	 */
	public final transient MIntHolder visitorsCount = new MIntHolder();

	/** index of the last used building entrance */
	public int lastUsedEntranceIndex = -1;

	@Override
	public void reset() {
		super.reset();
		visitors.clear();
		visitorsCount.setInt(0);
		// -1 means no entrance has been used yet, the same as the initial value.
		lastUsedEntranceIndex = -1;
	}

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}

}
