/*
 * Walks the player from the lab view's settle button to buying a habitat in the laboratory habitat
 * popup and placing it at habitat3Pos, all in one script batch queued on activation. The batch
 * waits for all popups to close, switches the zoo into lab mode and focuses the settle button. The
 * pointer scripts that the focus call added are then turned to 230 degrees. stepCompleted 35 and
 * 36 mark the popup opening and the start of building allocation, and 37 is reported on
 * passivation.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;

public class InitLabExperimentResultStep
extends InitTutorStep {

	@Override
	public void onActivate() {
		TutorScriptBatch sb = scriptCreate();

		sb.popupWaitForOpen(PopupType.LabView).waitForAllClosed = true;
		sb.setZooMode(ZooMode.lab);
		sb.popupWaitForOpen(PopupType.LabView);
		
		sb.focus(ZooViewComponent.labView_settleButton, 2f, 65);
		
		// set the angle of every pointer script added so far
		for (int i = sb.scripts.size - 1; i >= 0; i--) {
			Script script2 = sb.scripts.get(i);
			if (script2 instanceof ShowPointerScript) {
				((ShowPointerScript)script2).angle = 230f;
			}
		}
		
		sb.popupWaitForOpen(PopupType.LaboratoryHabitatPopup);
		sb.pointerClearAll();
		sb.stepCompleted(35);
		sb.focus(ZooViewComponent.laboratoryHabitatPopup_buyHabitatButton, 2f, 65);
		sb.eventWait(ZooEventType.buildingAllocateBegin);
		sb.stepCompleted(36);
		sb.tooltipHide();
		sb.pointerClearAll();
		
		// Passing sb adds the allocation scripts to this batch after the allocate-begin wait,
		// rather than starting a separate batch.
		allocateBuilding(initTutorInfo.habitat3Pos, null, sb);

		sb.append();
	}
	
	@Override
	public void onPassivate() {
		stepCompleted(37);
	}
}
