/*
 * Per-unit component holding a cupidpig's runtime data: its visitor info, its walk/action/leave
 * state, the time and name of its current action, and a task that schedules the action's end.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class Cupidpig extends ZooUnitComponent {

	public VisitorInfo info;
	
	public final Holder<CupidpigState> state = Holder.Impl.create();
	
	public float nextActionTime;
	
	public String action;
	
	public int actionCount;
	
	public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);
	
	@Override
	public void reset() {
		this.info = null;
		this.nextActionTime = 0f;
		this.action = null;
		this.actionCount = 0;
		this.state.reset();
		this.task.reset();
		super.reset();
	}
	
}
