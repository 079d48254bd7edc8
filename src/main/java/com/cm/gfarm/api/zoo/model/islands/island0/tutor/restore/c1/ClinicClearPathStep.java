/*
 * After each island object interaction ends, passes the clinic building id to
 * checkPathToBuildingAndPassivate; no other event is handled.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c1;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class ClinicClearPathStep extends TutorStep {

	Runnable checkPathToClinicRun;
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case islandObjInteractEnd:
			// The returned runnable is stored and fed back into the next call.
			checkPathToClinicRun = 
				checkPathToBuildingAndPassivate(
					checkPathToClinicRun, 
					manager.island0TutorLogic.eventInfo.clinicBuildingId
				);
			break;

		default:
			break;
		}
	}
	
}
