/*
 * Zoo unit component for a creature: its info, facing direction, hidden flag and a speed
 * multiplier defaulting to 1. reset restores those defaults so the component can be reused.
 */
package com.cm.gfarm.api.zoo.model.creatures;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.info.CreatureInfo;

import lorvario.util.lang.Holder;
import lorvario.util.math.Dir;

public class Creature extends ZooUnitComponent {

	public CreatureInfo	info;
	public final Holder<Dir>	orientation				= new Holder.Impl<Dir>();
	public final Holder<Boolean> hidden = new Holder.Impl<Boolean>(false);
	public float				velocityMutliplier	= 1;

	@Override
	public void reset() {
		super.reset();
		orientation.reset();
		hidden.reset();
		info = null;
		velocityMutliplier = 1;
	}

}
