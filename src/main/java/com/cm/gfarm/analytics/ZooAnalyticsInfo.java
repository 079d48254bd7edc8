/*
 * Holds analytics settings with defaults for session timing, session id length, flush timing, URLs
 * and request timeout, and FPS measuring. EventFlusher reads the flush timeout, its update
 * interval, flushUrl and the request timeout.
 */
package com.cm.gfarm.analytics;

import lorvario.util.lang.AbstractEntity;

public class ZooAnalyticsInfo extends AbstractEntity {

    public long updateSessionInterval = 60000L;

    public long startNewSessionAfter = 300000L;

    /**
     * length of generated sessionId
     */
    public int sessionIdLength = 12;

    /**
     * flush events to server if timeout reached
     */
    public float flushTimeout = 60;

    public float flushTimeoutUpdateInterval = 3;

    public String flushUrl;

    public String flushUrl2;

    public long flushRequestTimeout = 60000;

    public float fpsMeasureInterval;
    
    public int fpsMeasureDtMsMax;

    public ZooAnalyticsInfo() {
    }

}
