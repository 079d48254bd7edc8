/*
 * Ties each analytics header constant to its X-ZC- prefixed name string, which is read through the
 * public header field.
 */
package com.cm.gfarm.analytics.event;

public enum AnalyticsHeader {

	AdvertisingId("X-ZC-Advertising-Id"),
	Debug("X-ZC-Debug"),
	Device("X-ZC-Device"),
	DeviceSoftware("X-ZC-DeviceSoftware"),
	OfferGroup("X-ZC-OfferGroup"),
	Platform("X-ZC-Platform"),
	PlayerId("X-ZC-Player-Id"),
	Timestamp("X-ZC-Timestamp"),
	Version("X-ZC-Version");
	
	public final String header;

	private AnalyticsHeader(String header) {
		this.header = header;
	}
	
}
