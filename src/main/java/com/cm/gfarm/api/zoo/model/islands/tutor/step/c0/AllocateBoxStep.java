/*
 * When its dialog is dismissed, this step makes sure the island box building exists. If none is
 * found, it builds one at the event's magic spot and decorates it. It then centres the view on the
 * box, restarts or resumes the island event's timeout, and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c0;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class AllocateBoxStep extends IslandTutorStep {

	@Override
	protected void onDialogPassivated() {
		Building b = manager.findBoxBuilding();
		// A box already on the field is reused as it is; only a missing one is built and
		// decorated.
		if (b == null) {
			BuildingInfo binfo = manager.getBoxBuildingInfo();
			IslandEventInfo eventInfo = manager.eventInfo;
			
			ZooCell magicSpot = zoo.cells.findMagicSpot(eventInfo.boxBuildingMagicSpot);
			b = manager.zoo.buildings.build(binfo, magicSpot.getX(), magicSpot.getY());

			manager.decorateBoxBuilding(b);
		}
		
		manager.centerViewportOnBox();
		
		EventAdapter<?> eventAdapter = manager.zoo.events.currentEvent.get();
		// An active island event with a positive time gets a fresh timeout of its full duration,
		// replacing any pending one, and the events are saved; any other case calls resumeTimeout
		// instead.
		if (eventAdapter != null && eventAdapter.eventInfo.type == EventType.island && eventAdapter.eventInfo.time > 0) {
			manager.zoo.events.timeout.cancel();
			manager.zoo.events.timeout.scheduleAfter(eventAdapter.eventInfo.time);	
			manager.zoo.events.save();
		} else {
			manager.zoo.events.resumeTimeout();
		}
		
		passivate();
	}
	
}
