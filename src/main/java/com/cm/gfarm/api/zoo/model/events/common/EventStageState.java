/*
 * Lists the lifecycle states of an event stage, read by EventStage through isPending, isActive and
 * isCompleted.
 */
package com.cm.gfarm.api.zoo.model.events.common;

public enum EventStageState {
    pending(),
    active(),
    completed();

    EventStageState() {
    }
}
