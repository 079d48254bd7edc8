/*
 * Runtime entity for one unlock, pairing its UnlockInfo with an optional lock, building and dialog
 * set info, identified by the info's UnlockType. reset clears every reference so the object can be
 * reused. The lock listener helpers do nothing while lock is null. Dialog access goes through the
 * owning Unlocks to the zoo's single shared dialog.
 */
package com.cm.gfarm.api.zoo.model.unlocks;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.AbstractLock;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBoolean;

public class Unlock extends AbstractEntity implements IdAware<UnlockType> {

    /**
     * Owning collection and the route to the zoo; transient, so it is skipped by Java
     * serialization.
     */
    public transient Unlocks           unlocks;

    public UnlockInfo                  info;
    public AbstractLock                lock;
    public Building                    building;
    public GenericDialogSetInfo        dialogSetInfo;

    /** {@inheritDoc} */
    @Override
    public UnlockType getId() {
	// Throws NullPointerException when info is null, as it is after reset.
	return info.type;
    }

    @Override
    public void reset() {
	super.reset();
	unlocks = null;
	info = null;
	lock = null;
	building = null;
	dialogSetInfo = null;
    }

    /**
     * Returns true if {@link UnlockInfo#lookSteps} is set.
     */
    public boolean isLookEnabled() {
	return info.lookSteps != null;
    }

    /**
     * Adds listener on {@link #lock}.{@link AbstractLock#locked}.
     * 
     * @param listener
     * @param fireIfObjectInitialized
     */
    public void addLockListener(HolderListener<MBoolean> listener, boolean fireIfObjectInitialized) {
	// A listener added while lock is null is dropped and not registered later.
	if (lock != null) {
	    lock.locked.addListener(listener, fireIfObjectInitialized);
	}
    }

    /**
     * Removes listener from {@link #lock}.{@link AbstractLock#locked}.
     * 
     * @param listener
     */
    public void removeLockListener(HolderListener<MBoolean> listener) {
	if (lock != null) {
	    lock.locked.removeListener(listener);
	}
    }

    /**
     * Checks if this object is {@link UnlockType#tutorial_step_unlock_statuses}.
     */
    public boolean isStatusUnlock() {
	return (getId() == UnlockType.tutorial_step_unlock_statuses);
    }

    /**
     * Checks if this object is {@link UnlockType#tutorial_step_unlock_malls}.
     */
    public boolean isMallsUnlock() {
        return (getId() == UnlockType.tutorial_step_unlock_malls);
    }

    /**
     * Passivates the shared zoo dialog only when this unlock is its user object, so a dialog
     * opened for something else stays open.
     */
    public void passivateDialog() {
	GenericDialog dialog = unlocks.zoo.dialog;
	if (dialog.getUserObject() == this) {
	    dialog.passivate();
	}
    }
    
    public GenericDialog getDialog() {
	return unlocks.zoo.dialog;
    }

}
