/*
 * A selectable mode entry of a kennel selection, identified by its KennelModeType.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelMode extends AbstractEntity implements IdAware<KennelModeType>, Selectible {

    public KennelSelection kennelSelection;

    public KennelModeType modeType;

    public final MBooleanHolder selected = new MBooleanHolder();

    /**
     * Maps a mode to its type, so modes can be looked up or indexed by type.
     */
    public static final Callable.CRP<KennelModeType, KennelMode> transformModel = new Callable.CRP<KennelModeType, KennelMode>() {
        @Override
        public final KennelModeType call(KennelMode m) {
            return m.modeType;
        }
    };

    @Override
    public KennelModeType getId() {
        return modeType;
    }

    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }
    
    @Override
    public void reset() {
        super.reset();
        modeType = null;
        kennelSelection = null;
        selected.reset();
    }
}
