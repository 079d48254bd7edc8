package com.cm.gfarm.net;

import lorvario.util.lang.AbstractEntity;

/**
 * Network configuration, used when ZooNetClient is initialized.
 */
public class ZooNetInfo extends AbstractEntity {

    /**
     * Copied to the client on init, along with connectTimeout and maxAttempts.
     */
    public int port;

    public int maxAttempts;

    public int connectTimeout;

    public String host;

    /**
     * Used only in debug builds when the live host is not forced.
     */
    public String hostDebug;

    public String errorReportUrl;

    public String errorReportUrlDebug;

    /** timeout for report error call */
    public long errorReportTimeout = 1000;

    /** interval a zoo should be sent to server when changed */
    public int zooSaveInterval;

    public String maintenanceUrl;

    public String maintenanceUrlDebug;

    /**
     * String format parsable by {@link java.text.SimpleDateFormat}
     */
    public String maintenanceDateFormat;

    /**
     * Set true to disable maintenance check.
     */
    public boolean maintenanceCheckDisabled;

    /**
     * Must be set since default is 0.
     */
    public float maintenanceSyncInterval;

    /**
     * Must be set since default is 0.
     */
    public float maintenanceMaxDuration;

    /**
     * Purchase error report url
     */
    @Deprecated
    public String purchaseErrorReportUrl;

    @Deprecated
    public long syncTimeTimeout = 5000;

    /**
     * Timeout for the game assistant call, in milliseconds.
     */
    public String gameAssistantUrl;

    public int gameAssistantTimeoutMs;

    /**
     * NTP server
     */
    public String ntpServer;

    /**
     * Performance tests data host URL
     */
    public String performanceTestsReportUrl;

    /**
     * GoogleServer Client Id for google auth server-client flow
     */
    public String googleServerClientId;

    public String googleAnalyticsTrackerId;

    public String googleAnalyticsTrackerIdDebug;

    public int googleAnalyticsTimeDimensionIndex;

}
