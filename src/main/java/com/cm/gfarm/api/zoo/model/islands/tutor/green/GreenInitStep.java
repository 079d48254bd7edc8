/*
 * Starts the green tutorial branch: it calls checkGreenStart(false) and, on an island zoo with
 * marinaNeedHelp set, activates info.activateQuest, enables planting, clears the flag and
 * passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class GreenInitStep extends IslandTutorStep {
	
	@Override
	public void onActivate() {
		manager.checkGreenStart(false);
		if (manager.zoo.isIsland()) {
			if (manager.marinaNeedHelp.isTrue()) {
				zoo.islandQuests.activateQuest(info.activateQuest);
				zoo.islandQuests.setPlantAvailable(true);
				manager.setMarinaNeedHelp(false);
				passivate();
			}
		}
	};

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
		case islandTutorStepPassivated:
			// Any passivated island tutor step repeats the check, passing true instead of false.
			manager.checkGreenStart(true);
			break;

		default:
			break;
		}
	}

}
