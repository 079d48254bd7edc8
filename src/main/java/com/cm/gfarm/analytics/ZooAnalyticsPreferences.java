package com.cm.gfarm.analytics;

import lorvario.util.lang.AbstractPrefs;

public class ZooAnalyticsPreferences extends AbstractPrefs {

    public long sessionBeginTime;
    public long sessionLastActiveTime;

    public long lastZid;

    /**
     * Grows by flushTimeoutUpdateInterval per EventFlusher tick and is reset to 0 once it reaches
     * flushTimeout.
     */
    public float timeSinceFlush;

    /**
     * number of events stored in eventStore, see EventFileStore
     */
    public int storedEventCount;

    public ZooAnalyticsPreferences() {
    }
}
