/*
 * Step with no player input: on activation it extends the island1 event's duration and passivates
 * straight away.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st3;

import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class Island1_st3_8_ExtendIslandEventDuration extends TutorStep {
	
	@Override
	public void onActivate() {
		zoo.island1Event.extendEventDuration();
		passivate();
	}

}
