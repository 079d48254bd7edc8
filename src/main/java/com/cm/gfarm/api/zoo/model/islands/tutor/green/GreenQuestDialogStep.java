/*
 * Shows a dialog once info.waitForQuest is done. The dialog opens at activation if that quest is
 * already completed, or later when its reward is claimed. Closing the dialog starts the next quest
 * and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenQuestDialogStep extends IslandTutorStep {

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		if (zoo.islandQuests.isQuestCompleted(info.waitForQuest)) {
			activateDialog();
		}
	}

	@Override
	protected void onDialogPassivated() {
		// activateQuest is optional; when it is null the step only passivates.
		if (info.activateQuest != null) {
			zoo.islandQuests.activateQuest(info.activateQuest);
		}
		passivate();
	}
	
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
			case islandQuestRewardClaimed: {
				// The payload is cast to IslandQuest, and its id is compared with equals, so the
				// id must not be null.
				IslandQuest q = (IslandQuest) e.getPayload();
				if (q.getId().equals(info.waitForQuest)) {
					activateDialog();
				}
				break;
			}		
	
			default:
				break;
		}
	}
	

}
