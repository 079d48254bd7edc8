/*
 * Guides the player to remove the obstacle recorded by GreenSeedsFindStep. It centres on and
 * highlights the obstacle and waits for it to be selected and its view shown. It then highlights
 * the view's button and passivates once the view hides and the obstacle is removed.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.green;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

public class RemovePlantedTreeStep extends IslandTutorStep {

	@Override
	public void onActivate() {
		super.onActivate();
		TutorScriptBatch sb = scriptCreate();
		
		// The obstacle must already be stored, because it is used here without any check.
		Obstacle obstacle = zoo.islandTutor.getTreeTutorialObstacle();
		sb.viewportCenter(obstacle);
		sb.pointerShow();
		sb.lighten(obstacle, 7, 7);
		sb.tooltipShow(null);
		sb.inputBlockButLastActor(false, true);
		sb.eventWait(ZooEventType.islandObjSelected);
		sb.eventWait(ZooEventType.uiViewShown);
		sb.cleanUp();
		
		String componentName = "ui/components/islands/obstacles/IslandObstacleView>button";
		sb.lighten(componentName, 2, 2);
		sb.pointerShow();
		sb.inputBlockButLastActor();
		sb.eventWait(ZooEventType.uiViewHidden);
		// Only the highlight is cleared when the view hides; the full cleanUp waits until
		// obstacleRemove.
		sb.lightenCleanUp();
		sb.eventWait(ZooEventType.obstacleRemove);
		sb.cleanUp();
		sb.tooltipHide();
		sb.stepPassivate();
		sb.append();
	}
	
}
