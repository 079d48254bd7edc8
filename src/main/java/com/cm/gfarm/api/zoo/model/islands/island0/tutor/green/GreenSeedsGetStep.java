/*
 * After the step's dialog closes, queues a script that centers on the NPC and highlights the seed
 * bubble's find text. It then forces the seeds task and ends the step once the seeds drop.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class GreenSeedsGetStep extends TutorStep {

	@Override
	protected void onDialogPassivated() {
		TutorScriptBatch batch = scriptCreate();
		batch.viewportCenter(zoo.islands.getNpc());				
		batch.cleanUp();
		
		batch.lighten("ui/components/islands/bubble/IslandBubbleSeed>?>findText", 3, 6);
		batch.pointerShow();
		
		batch.tooltipShow(null);
		
		batch.inputBlockButLastActor();
		
		// The forced task is queued after the highlight and input block, so it runs with only the
		// bubble usable.
		batch.run(new Runnable() {
			
			@Override
			public void run() {
				manager.zoo.islands.seedsTaskForce();
			}
		});
		
		batch.eventWait(ZooEventType.islandSeedsDrop);
		
		batch.cleanUp();
		
		batch.stepPassivate();
		batch.append();
	}

}
