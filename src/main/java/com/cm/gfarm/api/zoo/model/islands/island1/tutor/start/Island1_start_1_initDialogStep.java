/*
 * First step of the island1 tutorial. On activation it hides the home button. When its dialog is
 * passivated it refills energy to the tutorial minimum, opens the event's first cluster and
 * passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.start;

import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;

public class Island1_start_1_initDialogStep extends Island1TutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		islands.hideHomeButton();
	}
	
	@Override
	protected void onDialogPassivated() {
	    zoo.energy.refillEnergy(IncomeType.island1TutorialMinEnergy, this);
	    zoo.clusters.clusterOpen(eventInfo.firstClusterId);

        passivate();
	}

}
