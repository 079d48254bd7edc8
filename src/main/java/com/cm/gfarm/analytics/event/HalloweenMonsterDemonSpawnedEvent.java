/*
 * Event with no fields of its own, typed as halloweenMonsterDemonSpawned.
 */
package com.cm.gfarm.analytics.event;

public class HalloweenMonsterDemonSpawnedEvent extends AbstractAnalyticsEvent {
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.halloweenMonsterDemonSpawned;
	}
	
}
