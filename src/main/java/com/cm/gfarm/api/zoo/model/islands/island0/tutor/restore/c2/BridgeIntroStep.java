/*
 * Waits until the bridge building's view is about to show, unbinds that adapter and opens the
 * dialog instead; closing the dialog ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c2;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class BridgeIntroStep extends TutorStep {
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case islandBuildingShowViewBefore:
			IslandBuildingAdapter adapter = event.getPayload();
			IslandBuilding model = adapter.getModel();
			if (model != null) {
				onIslandBuildingTap(adapter, model);
			}
			break;

		default:
			break;
		}
	}

	void onIslandBuildingTap(IslandBuildingAdapter adapter, IslandBuilding building) {
		// The unit id is compared with equals against the bridge id from eventInfo; other island
		// buildings open as usual.
		if (building.getUnitId().equals(manager.island0TutorLogic.eventInfo.bridgeBuildingId)) {
			adapter.unbind();
			activateDialog();
		}
	}

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

	@Override
	protected void onDialogPassivated() {
		passivate();
	}
	
}
