/*
 * Waits until more than one sub-quest of the selected island quest is fulfilled. It then opens the
 * step's dialog once, and closing that dialog ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenQuestDialogSubStep extends TutorStep {

	/**
	 * Set once the dialog opens, so later sub-quest completions do not open it again.
	 */
	boolean dialogActivated;
	
	@Override
	protected void onDialogPassivated() {
		passivate();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case islandSubQuestCompleted:
				// Reacts only while the selected quest is the one named in info.waitForQuest.
				if (!dialogActivated && zoo.islandQuests.selectedQuest.getId().equals(info.waitForQuest)) {
					int completeQuests = 0;
					for (IslandQuest q : zoo.islandQuests.getSelectedSubQuests()) {
						if (q.isFulfilled()) {
							completeQuests++;
						}
					}
					// More than one means at least two: with three sub-quests, a count of 1 does
					// nothing and a count of 2 opens the dialog.
					if (completeQuests > 1) {
						activateDialog();
						dialogActivated = true;
					}
				}
				break;
			default:
				// NOP
				break;
		}
	}	
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}


}
