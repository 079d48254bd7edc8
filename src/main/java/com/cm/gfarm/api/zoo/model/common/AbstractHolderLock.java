/*
 * A lock whose state follows a numeric level: it stays locked while the level is below
 * unlockLevel. Once the level is reached, it stays locked only while the optional lockedExtra
 * callback returns true. A whole unlockLevel makes it watch the int holder, and a fractional one
 * the float holder. Binding adds the matching listener, unbinding removes that same listener, and
 * every value change calls updateLocked.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;

public abstract class AbstractHolderLock extends AbstractLock implements HolderListener<MInt> {

	public float unlockLevel;
	public Callable.CR<Boolean> lockedExtra;

	/**
	 * Created once and reused on later binds, so onUnbind removes the same instance that onBind
	 * added.
	 */
	HolderListener<MFloat> floatHolderListener;

	public abstract MIntHolder getHolder();

	public abstract MFloatHolder getFloatHolder();

	@Override
	protected void onBind(Zoo model) {
		super.onBind(model);
		if (isUnlockLevelFractional()) {
			if (floatHolderListener == null) {
				floatHolderListener = new HolderListener.Adapter<MFloat>() {
					@Override
					public void afterSet(HolderView<MFloat> h, MFloat newValue, MFloat oldValue) {
						updateLocked();
					}
				};
			}
			getFloatHolder().addListener(floatHolderListener, true);
		} else {
			getHolder().addListener(this, true);
		}
	}

	@Override
	protected void onUnbind(Zoo model) {
		if (isUnlockLevelFractional()) {
			getFloatHolder().removeListener(floatHolderListener);
		} else {
			getHolder().removeListener(this);
		}
		super.onUnbind(this.model);
	}

	@Override
	public boolean evalLocked() {
		boolean locked;
		float level;
		// When the float holder is null, the int holder's value is read as a float instead.
		if (isUnlockLevelFractional() && getFloatHolder() != null) {
			level = getFloatHolder().getFloat();
		} else {
			level = getHolder().getFloat();
		}
		// With unlockLevel 2.5, a level of 2.4 stays locked and a level of 2.5 unlocks.
		locked = level < unlockLevel;
		if (!locked && lockedExtra != null) {
			locked = lockedExtra.call();
		}
		return locked;
	}

	/**
	 * 3.0 is treated as whole and 2.5 as fractional, which decides the holder that is listened to
	 * and read.
	 */
	public boolean isUnlockLevelFractional() {
		return unlockLevel != ((int) unlockLevel);
	}

	@Override
	public void beforeSet(HolderView<MInt> h, MInt newValue, MInt oldValue) {
	}

	@Override
	public void afterSet(HolderView<MInt> h, MInt newValue, MInt oldValue) {
		updateLocked();
	}

	public int getUnlockLevelInt() {
		return (int) unlockLevel;
	}

	@Override
	public String toString() {
		String res = super.toString();
		if (isUnlockLevelFractional()) {
			res += String.format("\nunlock=%.2f, level=%.2f", unlockLevel, getFloatHolder().getFloat());
		} else {
			res += String.format("\nunlock=%d, level=%d", (int) unlockLevel, getHolder().getInt());
		}
		return res;
	}

}
