package com.cm.gfarm.api.zoo.model.events.common;

/**
 * Task lifecycle. Only disabled stops zoo events, so a fulfilled task still receives them.
 */
public enum EventTaskState {
    /**
     * not receiving ZooEvents
     */
    disabled(false),

    /**
     * accomplishing task, receiving ZooEvents
     */
    active(true),

    /**
     * task fulfilled, receiving ZooEvents
     */
    fulfilled(true),

    ;
    public final boolean receiveZooEvents;

    EventTaskState(boolean receiveZooEvents) {
        this.receiveZooEvents = receiveZooEvents;
    }
}
