/*
 * Shows the zoo name editor after its dialog passivates, records steps 38 and 39, and skips itself
 * when either is disabled.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class InitZooNameStep extends InitTutorStep {

    @Override
    public void onActivate() {
	// Both 38 and 39 are in disabledSteps, so this step passivates at once.
	if (isStepDisabled(38) || isStepDisabled(39)) {
	    passivate();
	} else {
	    super.onActivate();
	}
    }

    /** {@inheritDoc} */
    @Override
    protected void onDialogPassivated() {
	stepCompleted(38);

        zoo.player.zooEditNameShow();

        TutorScriptBatch batch = scriptCreate();
        batch.popupWaitForOpen(PopupType.ZooNamePopup);
        batch.popupWaitForClose(PopupType.ZooNamePopup);
        batch.stepPassivate();

        batch.append();
    }

    /** {@inheritDoc} */
    @Override
    public void onPassivate() {
	stepCompleted(39);
    }
}
