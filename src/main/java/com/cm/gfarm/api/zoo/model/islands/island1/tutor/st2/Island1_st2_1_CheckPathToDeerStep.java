/*
 * Tutorial step that, each time Tom ends a path or ends an island object interaction, runs
 * checkPathToBuildingAndPassivate against the deer cage building.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st2;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class Island1_st2_1_CheckPathToDeerStep extends Island1TutorStep {

	Runnable checkPathRun;

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case islandTomPathEnd:
		case islandObjInteractEnd:
			// The returned Runnable is kept in the field and passed back in on the next event, so
			// each call gets the previous call's result.
			checkPathRun = checkPathToBuildingAndPassivate(checkPathRun, eventInfo.cageDeerBuildingId);
			break;
		}
	}

}
