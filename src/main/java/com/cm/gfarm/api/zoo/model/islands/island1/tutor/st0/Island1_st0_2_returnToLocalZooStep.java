/*
 * Tutorial step whose dialog, once closed, points the player at the island1 hud button: the button
 * is lightened with a pointer at -45, other input is blocked, and the step passivates when
 * XmasView opens. If the hud has no such button the step passivates at once without a script.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st0;

import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class Island1_st0_2_returnToLocalZooStep extends Island1TutorStep {

	@Override
	protected void onDialogPassivated() {
		
		HudButtonAbstractModel button = zoo.hudNotifications.findButton(HudButtonType.ISLAND1_BUTTON);
		if (button == null) {
			passivate();
			return;
		}
		
		TutorScriptBatch scripts = scriptCreate();
		
		scripts.popupWaitFor().waitForAllClosed = true;
		
		//lighten the island1 hud button, wait for the view to open
		ViewComponentRef ref = new ViewComponentRef();
		ref.model = button;
		scripts.lighten(ref, 3, 3);
		scripts.pointerShow(-45);
		scripts.inputBlockButLastActor();
		scripts.popupWaitForOpen(PopupType.XmasView);
		scripts.stepPassivate();
		scripts.append();
		
	}

}
