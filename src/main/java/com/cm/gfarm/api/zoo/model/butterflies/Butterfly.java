/*
 * One butterfly as a flying object, tied to a Butterflies manager, an optional building and a
 * state holder. Taps go to butterflies.collect, and the same manager serves as the movement
 * listener, so butterflies must be set before either is used. reset clears building, manager and
 * state but keeps info.
 */
package com.cm.gfarm.api.zoo.model.butterflies;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

public class Butterfly extends FlyingObject {

	transient public Butterflies butterflies;
	public Building building;
	public ButterflyInfo info;
	public final Holder<ButterflyState> state = Holder.Impl.create();

	@Override
	public void reset() {
		super.reset();
		building = null;
		butterflies = null;
		state.reset();
	}

	@Override
	public boolean onTap(boolean byEffect) {
		return butterflies.collect(this);
	}

	@Override
	public FlyingObjectInfo getInfo() {
		return info;
	}

	@Override
	public Callable.CP2<FlyingObject, MovableEventType> getMovableListener() {
		return butterflies;
	}

}
