/*
 * Configuration, keyed by id, for movie speedups of lab experiments: a daily limit, a cooldown
 * multiplier, a time boost and minimum durations.
 */
package com.cm.gfarm.api.zoo.model.lab;

import lorvario.util.lang.AbstractIdEntity;

public class LabMovieSpeedupInfo extends AbstractIdEntity {
    public int numAvailableSpeedupsDaily;
    public float cooldownFromSpeedupDurationMultiplier;
    public float timeBoostPercent;
    public float experimentMinDurationHours;
    public float experimentMinSpeedUpMinutes;
}
