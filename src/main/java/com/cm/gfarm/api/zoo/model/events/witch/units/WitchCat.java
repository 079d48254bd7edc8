/*
 * Per-unit data for the witch's cat: its state holder, object info and a timer task. reset clears
 * all three before the base component resets.
 */
package com.cm.gfarm.api.zoo.model.events.witch.units;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class WitchCat extends ZooUnitComponent {

	public final Holder<WitchCatState> state = Holder.Impl.create();

	public ObjInfo info;
	
	public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

	@Override
	public void reset() {
		info = null;		
		state.reset();
		task.reset();
		super.reset();
	}


}
