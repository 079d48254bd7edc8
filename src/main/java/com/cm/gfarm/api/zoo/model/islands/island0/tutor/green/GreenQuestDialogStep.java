/*
 * Opens the step's dialog only once the quest in info.waitForQuest is done. That happens at
 * activation if the quest is already completed, otherwise when its reward is claimed. Closing the
 * dialog activates info.activateQuest, if set, and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenQuestDialogStep extends TutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		if (zoo.islandQuests.isQuestCompleted(info.waitForQuest)) {
			activateDialog();
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		if (info.activateQuest != null) {
			zoo.islandQuests.activateMainQuest(info.activateQuest);
		}
		passivate();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case islandQuestRewardClaimed:
				// The payload is cast to IslandQuest, and only the awaited quest's id opens the
				// dialog.
				if (((IslandQuest)event.getPayload()).getId().equals(info.waitForQuest)) {
					activateDialog();
				}
				break;
			default:
				// NOP
				break;
		}
	}
	
	/**
	 * Returning false keeps the dialog from opening on activation, so only the quest checks open
	 * it.
	 */
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

}
