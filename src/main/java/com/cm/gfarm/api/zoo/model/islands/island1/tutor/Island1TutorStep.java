/*
 * Base for island1 tutorial steps that caches the island1 event, its info and the Island1 islands
 * adapter in initRefs, after the parent setup, and clears them in reset, before the parent reset.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor;

import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.api.zoo.model.events.island1.Island1EventInfo;
import com.cm.gfarm.api.zoo.model.islands.island1.Island1;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class Island1TutorStep extends TutorStep {

	public Island1Event event;
	public Island1EventInfo eventInfo;
	public Island1 island1;
	
	@Override
	public void initRefs() {
		super.initRefs();
		event = zoo.island1Event;
		eventInfo = event.info;
		island1 = islands.getAdapter(Island1.class);

	}
	
	@Override
	public void reset() {
		event = null;
		eventInfo = null;
		island1 = null;
		super.reset();
	}
	
}
