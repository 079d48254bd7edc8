/*
 * Highlights the island quest button with a pointer and a tooltip, then ends the step once the
 * island quest popup opens.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class UseQuestButtonStep extends TutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		TutorScriptBatch batch = scriptCreate();
		batch.lighten("ui/components/islands/hud/IslandQuestButtonView>button", 3, 6);
		// No input block is queued here, so other controls stay usable while waiting for the
		// popup.
		batch.pointerShow(180);
		
		batch.tooltipShow(null);
		
		batch.popupWaitForOpen(PopupType.IslandQuestView);
		
		batch.stepPassivate();
		batch.append();
		
	}

}
