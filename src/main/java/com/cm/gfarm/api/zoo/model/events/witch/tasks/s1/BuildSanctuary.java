/*
 * Asks the building allocator to place the sanctuary. When a building with the sanctuary info is
 * created, the task turns off its state bubble and selection, puts it into the BUILDING state and
 * counts one step of progress.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.util.lang.event.PayloadEvent;

public class BuildSanctuary extends WitchEventTask {

	@Override
	public ScriptBatch getGoto() {
		zoo.buildings.buildingAllocation.allocate(sanctuaryInfo);
		// No script batch is returned, so the allocation request is the only effect of the goto
		// action.
		return null;
	}
	
	@Override
	protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
		switch (eventType) {
			case buildingCreate: {
				Building building = event.getPayload();
				if (building.info == sanctuaryInfo) {
					building.stateBubbleDisabled = true;
					building.selectDisabled = true;
					building.setState(BuildingState.BUILDING);
					counterInc();
				}
				break;
			}
		}
	}
	
}
