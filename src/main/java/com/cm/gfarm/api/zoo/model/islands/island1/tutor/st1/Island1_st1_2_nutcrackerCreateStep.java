/*
 * On activation, once all popups are closed, centres the view on the nutcracker's initial position
 * from the event info, creates the nutcracker and passivates; eventInfo and island1 must already
 * be set by initRefs.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st1;

import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class Island1_st1_2_nutcrackerCreateStep extends Island1TutorStep {

	@Override
	public void onActivate() {
		TutorScriptBatch scripts = scriptCreate();
		scripts.popupWaitFor().waitForAllClosed = true;
		int[] pos = eventInfo.nutcrackerInitialPos;
		scripts.viewportCenter(pos[0], pos[1]);
		scripts.run(new Runnable() {
			@Override
			public void run() {
				island1.createNutcracker(true);
			}
		});
		scripts.stepPassivate();
		scripts.append();
	}
	
}
