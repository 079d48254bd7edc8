// Stand-in for the capping and pacing settings of an ironSource placement.
package com.ironsource.mediationsdk.model;

public interface PlacementAvailabilitySettings {
	boolean isCappingEnabled();

	boolean isDeliveryEnabled();

	boolean isPacingEnabled();

	Object getCappingType();

	int getCappingValue();

	int getPacingValue();
}
