/*
 * Lists the event kinds, each tying an EventAdapter implementation class to a short analytics id.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.island.IslandEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;

public enum EventType {
	witch(WitchEvent.class, "PW"),
	cats(CatsEvent.class, "CP"), 
	pirate(PirateEvent.class, "PE"),
	island(IslandEvent.class, "IS"), ;

	/**
	 * Adapter class that implements this event kind.
	 */
	public final Class<? extends EventAdapter<?>> implementationType;

	/**
	 * Short code reported to analytics for this kind.
	 */
	public final String analyticsId;

	private EventType(Class<? extends EventAdapter<?>> implementationType, String analyticsId) {
		this.implementationType = implementationType;
		this.analyticsId = analyticsId;
	}
}
