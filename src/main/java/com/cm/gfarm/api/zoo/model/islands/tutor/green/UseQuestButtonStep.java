/*
 * Highlights the quest button with pointer and tooltip, and passivates once the quest popup opens;
 * unlike the sibling steps, it does not block input.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class UseQuestButtonStep extends IslandTutorStep {

	@Override
	public void onActivate() {
		super.onActivate();

		TutorScriptBatch sb = scriptCreate();
		String componentName = "ui/components/islands/hud/IslandQuestButtonView>button";
		sb.lighten(componentName, 3, 6);
		sb.pointerShow();
		sb.tooltipShow(null);
		// The step waits only for the popup, so opening the quest view by any path ends it.
		sb.popupWaitForOpen(PopupType.IslandQuestView);
		sb.stepPassivate();
		sb.append();
	}

}
