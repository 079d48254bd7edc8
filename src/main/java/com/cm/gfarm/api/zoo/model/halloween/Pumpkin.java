/*
 * Holds the per-unit state of the wandering pumpkin: its PumpkinState, visitor info, the time of
 * its next action, its current action id and count, and the timer task that signals the end of an
 * action. reset returns every field to its empty value before the superclass reset.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class Pumpkin extends ZooUnitComponent {

	public final Holder<PumpkinState> state = Holder.Impl.create();

	public VisitorInfo info;

	public float nextActionTime;

	public String action;
	
	public int actionCount;

	public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

	@Override
	public void reset() {
		info = null;
		nextActionTime = 0;
		action = null;
		actionCount = 0;
		state.reset();
		task.reset();
		super.reset();
	}

}
