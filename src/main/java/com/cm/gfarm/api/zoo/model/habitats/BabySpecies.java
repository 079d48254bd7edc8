/*
 * A baby animal whose care state starts at NEEDS_FOOD and moves through BabySpeciesState. Removal
 * and state changes are handed to the shared habitats object.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class BabySpecies extends SpeciesBase {

    public Holder<BabySpeciesState> state = new Holder.Impl<BabySpeciesState>(BabySpeciesState.NEEDS_FOOD);
    
    public final UnitSystemTimeTaskWrapper stateTask = new UnitSystemTimeTaskWrapper(this);
    
    @Override
    public void reset() {
        super.reset();
        state.reset();
        stateTask.reset();
    }
    
    @Override
    public void remove() {
        habitats.removeBaby(this);
    }

    /**
     * State changes go through habitats instead of writing state directly, and offset is passed on
     * unchanged.
     */
    public void updateState(BabySpeciesState newState, long offset) {
        habitats.updateBabySpeciesState(this, newState, offset);
    }
    
    @Override
    public boolean isBaby() {
        return true;
    }

    public boolean isReady() {
        return BabySpeciesState.READY == state.get();
    }

}
