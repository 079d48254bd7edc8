/*
 * On activation centres the view on the building found by the key lighthouse and lightens it with
 * other input blocked. It then waits for islandBuildingShowView, passivates the step and cleans
 * up, in that order.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;

public class Island1_st1_4_focusToLighthouseStep extends Island1TutorStep {

	@Override
	public void onActivate() {
	
		TutorScriptBatch scripts = scriptCreate();
		
		Building building = zoo.buildings.findBuilding("lighthouse");
		scripts.viewportCenter(building);
		scripts.lighten(building);
		scripts.inputBlockButLastActor();
		scripts.eventWait(ZooEventType.islandBuildingShowView);
		scripts.stepPassivate();
		scripts.cleanUp();
		scripts.append();
		
	}
	
}
