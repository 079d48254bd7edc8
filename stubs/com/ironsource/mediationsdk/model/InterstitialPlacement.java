// Stand-in for an ironSource interstitial placement; none exists here.
package com.ironsource.mediationsdk.model;

public interface InterstitialPlacement {
	PlacementAvailabilitySettings getPlacementAvailabilitySettings();
}
