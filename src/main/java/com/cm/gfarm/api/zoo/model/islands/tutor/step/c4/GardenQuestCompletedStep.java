/*
 * Tutorial step that opens its dialog when an island quest reward is claimed. A String in the step
 * type's parameters names the quest to wait for, and any other value accepts any claimed reward.
 * Closing the dialog ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c4;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GardenQuestCompletedStep extends IslandTutorStep {

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	public void onActivate() {
		super.onActivate();
		
		if (info.getType().parameters instanceof String) {
			String questToWaitFor = (String) info.getType().parameters;
			// Covers a reward claimed before this step started, when no claim event would arrive.
			if (zoo.islandQuests.completedQuests.contains(questToWaitFor, false)) {
				activateDialog();
			}
		}
		
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
		case islandQuestRewardClaimed:
			if (info.getType().parameters instanceof String) {
				String questToWaitFor = (String) info.getType().parameters;
				IslandQuest islandQuest = e.getPayload();
				// Example: with parameters set to a quest id, claims for any other quest are
				// ignored.
				if (islandQuest.getId().equals(questToWaitFor)) {
					activateDialog();
				}
			} else {
				activateDialog();
			}
			 break;
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		passivate();
	}
	
}
