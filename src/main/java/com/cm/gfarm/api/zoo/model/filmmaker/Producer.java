/*
 * Per-unit data of a filmmaker producer: state, offer, target building, visitor info and two timer
 * tasks. The user actions forward to the zoo's filmmaker and do nothing when the unit has no zoo.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class Producer extends ZooUnitComponent {
	
	public final UnitSystemTimeTaskWrapper timeoutTask = new UnitSystemTimeTaskWrapper(this);

	public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

	public final Holder<ProducerState> state = LangHelper.holder();

	public int targetBuildingId;
	
	public ProducerOffer offer;
	
	public VisitorInfo info;
	
	public boolean preventLeave;
	
	@Override
	public void reset() {
		info = null;
		state.reset();
		offer = null;
		// -1 means no target building.
		targetBuildingId = -1;
		timeoutTask.reset();
		task.reset();
		preventLeave = false;
	}
	
	public void watchVideo() {
		Zoo zoo = getZoo();
		if (zoo != null) {
			zoo.filmmaker.watchVideo(this);
		}
	}

	public void decline() {
		Zoo zoo = getZoo();
		if (zoo != null) {
			zoo.filmmaker.decline(this);
		}
	}
	
	public void postpone() {
		Zoo zoo = getZoo();
		if (zoo != null) {
			zoo.filmmaker.postpone(this);
		}
	}

	public ZooVideoPlacement getPlacement() {
		return  getZoo().filmmaker.placement;
	}


}
