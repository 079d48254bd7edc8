/*
 * Re-enables the sanctuary's state bubble and marks it COMPLETED when the task activates, points
 * the player to it, and counts progress when a status change reports the sanctuary ready.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s1;

import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.util.lang.event.PayloadEvent;

public class OpenSanctuary extends WitchEventTask {

	@Override
	public void onActivate() {
		super.onActivate();
		Building sanctuary = findSanctuary();
		if (sanctuary != null) {
			sanctuary.stateBubbleDisabled = false;
			sanctuary.setState(BuildingState.COMPLETED);
		}
	}
	
	@Override
	public ScriptBatch getGoto() {
		Building sanctuary = findSanctuary();
		// Passes the sanctuary from findSanctuary straight through, with no null check as in
		// onActivate.
		return getGotoStepsUnit(sanctuary);
	}
	
	@Override
	protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
		switch (eventType) {
			case buildingStatusChange:
				Buildings.BuildingStatusChangePayload payload = event.getPayload();
				// Matches by info identity, so any building with the sanctuary info counts, and
				// each ready status change calls counterInc once.
				if (payload.building.info == sanctuaryInfo && payload.building.isReady()) {
					counterInc();
				}
				break;
		}
	}
	
}
