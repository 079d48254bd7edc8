/*
 * Step that, once its dialog is passivated, makes plants available on the island1 model, removes
 * trash, activates the configured main quest and then passivates itself.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st3;

import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;

public class Island1_st3_7_FactoryUpgradeComplete extends Island1TutorStep {

	@Override
	protected void onDialogPassivated() {
	    super.onDialogPassivated();
		island1.getModel().setPlantAvailable(true);
		island1.removeTrash();
		
		zoo.islandQuests.activateMainQuest(info.activateQuest);
		
		passivate();
	}

}
