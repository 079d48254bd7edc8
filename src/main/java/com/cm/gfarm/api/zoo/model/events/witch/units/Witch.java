/*
 * Per-unit data for a witch: its walk, action or leave state, visitor info, next action time, a
 * timer task and the current action with its count. reset returns every field to its empty value.
 */
package com.cm.gfarm.api.zoo.model.events.witch.units;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class Witch extends ZooUnitComponent {

	public final Holder<WitchState> state = Holder.Impl.create();

	public VisitorInfo info;

	public float nextActionTime;
	
	public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);
	public String action;
	public int actionCount;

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
