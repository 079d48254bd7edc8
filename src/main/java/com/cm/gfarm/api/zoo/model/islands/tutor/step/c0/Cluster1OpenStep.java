/*
 * On dialog dismissal, opens the clinic cluster named in the event info, shows the islands home
 * button and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c0;

import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class Cluster1OpenStep extends IslandTutorStep {
	
	@Override
	protected void onDialogPassivated() {
		openCluster(manager.eventInfo.clinicClusterId);
		zoo.islands.homeButtonVisible.setTrue();
		passivate();
	}
	
	
}
