package com.cm.gfarm.api.zoo.model.events;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Params for launching event
 *
 */
public class ScheduledEventInfo extends AbstractIdEntity {

    /**
     * Level is required to start event.
     */
    public float unlockLevel;

    /**
     * Start date
     */
    public int[] startDate;

    /**
     * End date
     */
    public int[] endDate;

    /**
     * Duration of event in days
     */
    public int durationDays;

    /**
     * Minimum duration of event, hours
     */
    public float durationMinHours;

}
