/*
 * A selectable entry for one kennel sub mode, identified by its KennelSubModeType and carrying the
 * related KennelSelection and a selected flag. transformModel maps an entry to its type, and reset
 * clears all three so the object can be reused.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelSubMode extends AbstractEntity implements IdAware<KennelSubModeType>, Selectible {

    /**
     * Returns the entry's modeType, the same value getId reports.
     */
    public static final Callable.CRP<KennelSubModeType, KennelSubMode> transformModel = new Callable.CRP<KennelSubModeType, KennelSubMode>() {
        @Override
        public final KennelSubModeType call(KennelSubMode mode) {
            return mode.modeType;
        }
    };
	
	public KennelSubModeType modeType;

	public KennelSelection kennelSelection;
	
	public final MBooleanHolder selected = new MBooleanHolder();

	@Override
	public KennelSubModeType getId() {
		return modeType;
	}
	
	/** 
	 * @return selected holder
	 */
	@Override
	public MBooleanHolder getSelected() {
		return selected;
	}

	/**
	 * After the base reset, clears the type, drops the selection reference and resets the flag,
	 * which leaves the entry blank for reuse.
	 */
	@Override
	public void reset() {
		super.reset();
		modeType = null;
		kennelSelection = null;
		selected.reset();
	}

}
