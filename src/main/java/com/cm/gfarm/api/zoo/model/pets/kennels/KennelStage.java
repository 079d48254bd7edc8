/*
 * Incubation stage of a kennel: its static IncubationInfo, its own price, an observable
 * KennelState and a selected flag for selection lists. The is* helpers each test the current state
 * so callers need not compare enums themselves.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.info.IncubationInfo;

import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelStage implements Selectible {

    /**
     * static info
     */
    public IncubationInfo info;
        
    /**
     * price
     */
    public final Price stagePrice = new Price();

    /**
     * Marked transient, so it is excluded from Java serialization of this object.
     */
    public final transient Holder<KennelState> stage = LangHelper.<KennelState>holder();
    
    
    public final MBooleanHolder selected = new MBooleanHolder(false);

    @Override
    public String toString() {
        return "[" + "info=" + info.id + "]";        
    }

    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }
    
    /**
     * A holder that was never set counts as NotStarted, the same way KennelEvolutionTab treats a
     * missing current stage.
     */
    public boolean isNotStarted() {
        return stage.get() == null || stage.get() == KennelState.NotStarted;
    }
    
    public boolean isCanStart() {
        return stage.get() == KennelState.CanStart;
    }
    
    public boolean isInProgress() {
        return stage.get() == KennelState.InProgress;
    }
    
    public boolean isComplete() {
        return stage.get() == KennelState.Complete;
    }
}
