/*
 * Holds a list of analytics events in one public field.
 */
package com.cm.gfarm.analytics.event;

import java.util.List;

public class AnalyticsEvents {

    public List<AbstractAnalyticsEvent> events;
}
