/*
 * A flying Halloween monster whose configured HalloweenMonsters instance acts as its movement
 * listener and also handles taps through collect, whose result becomes the tap result.
 */
package com.cm.gfarm.api.zoo.model.halloween.monsters;

import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenMonsterInfo;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;

public class HalloweenMonster extends FlyingObject {

	public HalloweenMonsterInfo info;

	@Configured
	public transient HalloweenMonsters halloweenMonsters;

	/**
	 * These flags are transient, like the configured owner, so Java serialization leaves them out.
	 */
	public transient boolean collected = false;
	public transient boolean summonedForGold = false;

	@Override
	public FlyingObjectInfo getInfo() {
		return info;
	}

	@Override
	public Callable.CP2<FlyingObject, MovableEventType> getMovableListener() {
		return halloweenMonsters;
	}

	@Override
	public void reset() {
		// After the parent's reset, the flags, the info and the owner are cleared so that a reused
		// object keeps nothing from its last use; onTap needs the owner to be configured again
		// first.
		super.reset();
		collected = false;
		summonedForGold = false;
		info = null;
		halloweenMonsters = null;
	}

	@Override
	public boolean onTap(boolean highPriority) {
		return halloweenMonsters.collect(this);
	}

}
