/*
 * Guides removal of the obstacle stored as the tree tutorial obstacle. The script centers on it
 * and highlights it, waits for its obstacle popup to open, then focuses the popup's button. The
 * step ends when the popup closes.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.green;

import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class RemovePlantedTreeStep extends TutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		TutorScriptBatch batch = scriptCreate();
		
		Obstacle tut = manager.island0TutorLogic.getTreeTutorialObstacle();			

		// With no stored obstacle, the script holds only passivation, so the step ends without
		// guidance.
		if (tut == null) {
			batch.stepPassivate();
			batch.append();
			return;
		}
		
		batch.viewportCenter(tut);				
		batch.pointerShow();
		batch.lighten(tut, 7, 7);
		batch.tooltipShow();
		batch.inputBlockButLastActor(false, true);
		
	
		batch.popupWaitForOpen(PopupType.IslandObstacleView);
		
		
		batch.cleanUp();
		batch.focus(ZooViewComponent.islandObstacleView_button, 2, Align.top);
		// Any close of the popup ends the step; the code does not check whether the obstacle was
		// removed.
		batch.popupWaitForClose(PopupType.IslandObstacleView);
		
		batch.tooltipHide();
		
		batch.cleanUp();
		batch.stepPassivate();
		batch.append();
		
	}

}
