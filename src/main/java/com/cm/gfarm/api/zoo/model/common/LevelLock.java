/*
 * Supplies AbstractHolderLock with the unlocked-level int and float holders from model.metrics,
 * and fires lockLevelChange on the zoo, with this lock as payload, whenever afterLockedUpdate
 * runs.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;

public class LevelLock extends AbstractHolderLock {

	@Override
	public MIntHolder getHolder() {
		// Lock state follows the zoo's unlocked level.
		return model.metrics.unlockedLevel;		
	}

	@Override
	protected void afterLockedUpdate(boolean locked) {
		// Runs the inherited handling before the event is fired.
		super.afterLockedUpdate(locked);
		
		model.fireEvent(ZooEventType.lockLevelChange, this);
	}
	
	@Override
	public MFloatHolder getFloatHolder() {
		return model.metrics.unlockedLevelFloat;		
	}

}
