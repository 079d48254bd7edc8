/*
 * Opens the bridge cluster from eventInfo once the dialog closes, then passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c1;

import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class Cluster2OpenStep extends TutorStep {

	@Override
	protected void onDialogPassivated() {
		openCluster(manager.island0TutorLogic.eventInfo.bridgeClusterId);
		passivate();
	}
	
}
