/*
 * Starts the green tutorial branch. On activation it re-runs the green start check. When the zoo
 * is on island0 and marinaNeedHelp is true, it activates the configured main quest, makes planting
 * available, clears the flag and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenInitStep extends TutorStep {

	@Override
	public void onActivate() {
		manager.island0TutorLogic.checkGreenStart(false);
		if (manager.zoo.isIsland(IslandType.island0) && manager.island0TutorLogic.marinaNeedHelp.isTrue()) {
			zoo.islandQuests.activateMainQuest(info.activateQuest);
			zoo.islands.setPlantAvailable(true);
			manager.island0TutorLogic.setMarinaNeedHelp(false);
			passivate();
		}
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case tutorStepPassivated:			
				// Every tutor step passivation re-runs the start check, this time passing true.
				manager.island0TutorLogic.checkGreenStart(true);
				break;
			default:
				// NOP
				break;
		}
	}
	
}
