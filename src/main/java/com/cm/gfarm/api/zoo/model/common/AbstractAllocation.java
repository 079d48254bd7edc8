/*
 * Tracks an allocation keyed by an enum origin, which is active only while origin holds a value.
 * commit and cancel wrap the subclass hooks so that the commiting and canceling flags are true
 * only while a hook runs.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class AbstractAllocation<T extends Enum<?>> extends GenericBean implements ObjDescriptorProvider {

	public final Holder<T> origin = Holder.Impl.create();

	public boolean canceling;
	public boolean commiting;

	public final MBooleanHolder storable = new MBooleanHolder(false);

	public final MBooleanHolder commitable = new MBooleanHolder(false);

	public boolean isActive() {
		return origin.isNotNull();
	}

	public abstract WarehouseSlot store();

	public final void commit() {
		commiting = true;
		doCommit();
		commiting = false;
	}

	protected abstract void doCommit();

	public final void cancel() {
		canceling = true;
		doCancel();
		canceling = false;
	}

	protected abstract void doCancel();

	public abstract void allocate(int slotCount, int unitsPerSlot, Object user);

	public abstract Zoo getZoo();

	/**
	 * Does nothing while a commit is running, so a cancel triggered from inside doCommit is
	 * skipped. It also does nothing when the allocation holds no origin.
	 */
	public void cancelSafe() {
		if (commiting) {
			return;
		}
		if (!isActive()) {
			return;
		}
		cancel();
	}

}
