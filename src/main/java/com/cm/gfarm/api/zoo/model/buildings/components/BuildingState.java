/*
 * Lifecycle states of a building. temporal is true only for BUILDING and UPGRADING, the two states
 * that getStateTransitionDuration gives a duration for.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

public enum BuildingState {
    BUILDING(true),
    COMPLETED(false),
    UPGRADING(true),
    UPGRADED(false),
    READY(false),
    ;

    public final boolean temporal;

    private BuildingState(boolean temporal) {
        this.temporal = temporal;
    }
}
