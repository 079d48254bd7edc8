/*
 * A poolable lock bound to a Zoo, whose locked holder starts true. That holder changes only
 * through updateLocked, which compares the subclass's evalLocked result with the stored value.
 * Only on a change does it store the new value and call afterLockedUpdate. By default,
 * afterLockedUpdate fires buildingUnlock with buildingInfo when the lock opens.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class AbstractLock extends BindableImpl<Zoo> implements Poolable {

	public BuildingInfo buildingInfo;

	public final MBooleanHolder locked = new MBooleanHolder(true);

	public boolean isLocked() {
		return locked.getBoolean();
	}

	public abstract boolean evalLocked();

	/**
	 * Whether this lock fired the event.
	 */
	public boolean isMe(PayloadEvent event) {
		return event.payload == this;
	}

	public void updateLocked() {
		// Must be bound, because afterLockedUpdate fires the event through the bound model.
		LangHelper.validate(isBound());
		boolean evalLocked = evalLocked();
		// The XOR is true only when the stored and evaluated states differ, so an unchanged state
		// fires no event.
		if ((locked.getBoolean() ^ evalLocked)) {
			locked.setBoolean(evalLocked);
			afterLockedUpdate(evalLocked);
		}
	}

	protected void afterLockedUpdate(boolean evalLocked) {
		if (!evalLocked && buildingInfo != null) {
			model.fireEvent(ZooEventType.buildingUnlock, buildingInfo);
		}
	}

	@Override
	public String toString() {
		return String.format("%s: locked=%s", getSimpleName(), locked.getBoolean());
	}

	@Override
	public void reset() {
		// Pooled instances return locked, matching the holder's initial value.
		unbindSafe();
		locked.setBoolean(true);
	}

	public void clear() {
	}

}
