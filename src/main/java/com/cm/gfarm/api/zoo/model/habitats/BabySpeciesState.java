/*
 * The care steps of a baby, in declared order; temporal marks the in-progress steps between one
 * need and the next.
 */
package com.cm.gfarm.api.zoo.model.habitats;

public enum BabySpeciesState {
    NEEDS_FOOD(false),
    FEEDING(true),
    NEEDS_PLAY(false),
    PLAYING(true),
    NEEDS_WASH(false),
    WASHING(true),
    READY(false);
    
    public final boolean temporal;

    BabySpeciesState(boolean temporal) {
        this.temporal = temporal;
    }

}
