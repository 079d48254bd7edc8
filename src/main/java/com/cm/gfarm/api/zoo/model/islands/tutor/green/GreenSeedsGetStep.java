/*
 * After its dialog closes, queues a script that centres on marina, highlights the seed bubble's
 * find text with pointer and tooltip, blocks other input, and passivates once seeds drop.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class GreenSeedsGetStep extends IslandTutorStep {
	@Override
	protected void onDialogPassivated() {
		TutorScriptBatch sb = scriptCreate();
		sb.viewportCenter(zoo.islands.marina);
		sb.cleanUp();
		String componentName = "ui/components/islands/bubble/IslandBubbleSeed>?>findText";
		sb.lighten(componentName, 3, 6);
		sb.pointerShow();
		sb.tooltipShow(null);
		sb.inputBlockButLastActor();

		// The Runnable runs when the batch reaches it, so the seeds task is reset just before the
		// script waits for islandSeedsDrop.
		sb.run(new Runnable() {
			@Override
			public void run() {
				manager.zoo.islandsPlant.resetTaskIfNeeded();			
			}
		});
		sb.eventWait(ZooEventType.islandSeedsDrop);
		sb.cleanUp();
		sb.stepPassivate();;
		sb.append();
	}
}
