/*
 * When the step's dialog closes, opens the clinic cluster from the island event info, shows the
 * home button and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c0;

import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class Cluster1OpenStep extends TutorStep {

	@Override
	protected void onDialogPassivated() {
		
		openCluster(manager.island0TutorLogic.eventInfo.clinicClusterId);
		zoo.islands.homeButtonVisible.setTrue();
		
		passivate();
	}
}
