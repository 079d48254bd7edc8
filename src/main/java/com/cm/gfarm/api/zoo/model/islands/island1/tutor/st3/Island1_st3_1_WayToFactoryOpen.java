/*
 * Tutorial step that, each time Tom ends a path or ends an island object interaction, runs
 * checkPathToBuildingAndPassivate against the factory building.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class Island1_st3_1_WayToFactoryOpen extends Island1TutorStep {

	Runnable checkPathToFabricClear;

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case islandTomPathEnd:
		case islandObjInteractEnd:
			// The field carries the Runnable from one call to the next: whatever the helper
			// returns here is handed back to it on the following event.
			checkPathToFabricClear = checkPathToBuildingAndPassivate(checkPathToFabricClear, eventInfo.factoryBuildingId);
			break;
		}
	}

}
