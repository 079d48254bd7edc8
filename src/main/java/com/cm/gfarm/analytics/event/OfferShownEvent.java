/*
 * Event carrying the object id of a shown offer.
 */
package com.cm.gfarm.analytics.event;

public class OfferShownEvent extends AbstractAnalyticsEvent {

	public String objId;

    @Override
    public AnalyticsEventType getType() {
        return AnalyticsEventType.offerShown;
    }
}
