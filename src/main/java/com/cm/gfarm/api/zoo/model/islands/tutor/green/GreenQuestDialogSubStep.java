/*
 * Opens a dialog partway through the selected quest: after a sub-quest completes, if the selected
 * quest is info.waitForQuest and more than one sub-quest is fulfilled, the dialog opens; closing
 * it passivates the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenQuestDialogSubStep extends IslandTutorStep {
	/**
	 * Keeps later sub-quest completions from opening the dialog again.
	 */
	boolean dialogActivated;

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

	@Override
	protected void onDialogPassivated() {
		passivate();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
			case islandSubQuestCompleted:
				// selectedQuest is dereferenced directly, so it must be set when this event
				// arrives.
				if (!dialogActivated && zoo.islandQuests.selectedQuest.getId().equals(info.waitForQuest)) {
					int completed = 0;					
					for (IslandQuest q : zoo.islandQuests.selectedSubQuests) {
						if (q.isFulfilled()) {
							completed++;
						}
					}
					// For example, 1 fulfilled sub-quest does nothing, while 2 open the dialog.
					if(completed > 1){
						activateDialog();
						dialogActivated = true;
					}
				}	
				break;

			default:
				break;
		}
	}
}
