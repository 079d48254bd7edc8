/*
 * Shared base for income and expense events, holding the resource type, amount, update type and
 * prior amount. reset clears these before the base fields.
 */
package com.cm.gfarm.analytics.event;

public abstract class ResourceUpdateEvent extends AbstractAnalyticsEvent {

	public String resourceType;

	public int amount;
	
	public String updateType;

	/**
	 * Amount of resource the player had before
	 */
	public int amountBefore;
	
	@Override
	public void reset() {
		resourceType = null;
		amount = 0;
		updateType = null;
		amountBefore = 0;
		super.reset();
	}

}
