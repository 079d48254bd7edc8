/*
 * Mood settings: a minimum fulfillment threshold, tint and outline colors, a reference, and a
 * replacement reference with a list of status codes.
 */
package com.cm.gfarm.api.zoo.model.status.monitor;

import com.badlogic.gdx.graphics.Color;

import lorvario.util.lang.AbstractIdEntity;

public class MonitorMoodInfo extends AbstractIdEntity {
    
    public float minFulfill;
    
    public Color tint;
    public Color outline;
    public String ref;
    
    public String replaceRef;
    public int[] replaceOnStatus;
    
    // --- methods
    
    public boolean isBetterThan(MonitorMoodInfo other) {
        // Strict comparison: 0.5 beats 0.3, but with equal thresholds neither mood is better.
        return minFulfill > other.minFulfill;
    }
    
}
