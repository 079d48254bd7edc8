/*
 * Tutorial step that makes plants available on activation and then checks the path to the factory
 * building. It checks again after each Tom path end and each island object interaction end.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st4;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class Island1_st4_1_GreenInitStep extends Island1TutorStep {

	Runnable checkPathToFabricClear;

	@Override
	public void onActivate() {
		zoo.islands.setPlantAvailable(true);
		// Checking once here means the path is tested on activation, without waiting for the first
		// event.
		checkPath();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case islandTomPathEnd:
		case islandObjInteractEnd:
			checkPath();
			break;
		}
	}

	/**
	 * Shared by activation and the event handler; it stores the returned Runnable so the next call
	 * receives it.
	 */
	void checkPath() {
		checkPathToFabricClear = checkPathToBuildingAndPassivate(checkPathToFabricClear, eventInfo.factoryBuildingId);
	}

}
