/*
 * On dialog dismissal, opens the bridge cluster from the event info and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c1;

import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class Cluster2OpenStep extends IslandTutorStep {
	
	@Override
	protected void onDialogPassivated() {
		openCluster(eventInfo.bridgeClusterId);
		passivate();
	}
	
	
}
