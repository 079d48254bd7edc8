/*
 * Lock whose tracked value is the zoo status level; it fires lockStatusChange after each lock
 * state update.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.status.StatusInfo;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;

public class StatusLock extends AbstractHolderLock {

	@Override
	public MIntHolder getHolder() {
		// Only valid once bound, because the level comes from the bound model.
		LangHelper.validate(isBound());
		return model.status.level;
	}

	@Override
	protected void afterLockedUpdate(boolean locked) {
		super.afterLockedUpdate(locked);
		model.fireEvent(ZooEventType.lockStatusChange, this);
	}

	@Override
	public MFloatHolder getFloatHolder() {

		// No float value backs this lock.
		return null;
	}

	public StatusInfo getStatusInfo() {
		// A level of zero or below has no status info, so null is returned; otherwise the level is
		// truncated to an int for the lookup.
		if (unlockLevel > 0) {
			return model.status.getStatusInfo((int) unlockLevel);
		}
		return null;
	}
}
