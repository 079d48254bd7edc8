/*
 * Opens the zoo-name editor after the dialog and passivates once the name popup has opened and
 * then closed, recording steps 38 and 39. It skips itself when either number is disabled.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class InitZooNameStep extends InitTutorStep {

	@Override
	public void onActivate() {
		if (isStepDisabled(38) || isStepDisabled(39)) {
			// A disabled step passivates at once without running the parent activation.
			passivate();
		} else {
			super.onActivate();
		}
	}

	@Override
	protected void onDialogPassivated() {
		stepCompleted(38);

		zoo.player.zooEditNameShow();

		TutorScriptBatch sb = scriptCreate();
		sb.popupWaitForOpen(PopupType.ZooNamePopup);
		sb.popupWaitForClose(PopupType.ZooNamePopup);
		sb.stepPassivate();
		sb.append();
	}

	@Override
	public void onPassivate() {
		stepCompleted(39);
	}

}
