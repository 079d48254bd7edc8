/*
 * Once the step's dialog closes, makes sure the island box building exists, building it on the
 * event's magic spot if none is found. It then centers the view on the box and resets the event
 * timeout before ending the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c0;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class AllocateBoxStep extends TutorStep {

	@Override
	public void onActivate() {
		super.onActivate();		
	}
	
	@Override
	protected void onDialogPassivated() {
		// Building only when no box is found keeps a single box even if this runs again.
		if (manager.island0TutorLogic.findBoxBuilding() == null) {
			BuildingInfo box = manager.island0TutorLogic.getBoxBuildingInfo();
			
			IslandEventInfo ei = manager.island0TutorLogic.eventInfo;
			ZooCell cell = zoo.cells.findMagicSpot(ei.boxBuildingMagicSpot);			
			Building building = manager.zoo.buildings.build(box, cell.getX(), cell.getY());
			// The new building is handed to the tutor logic for decoration right after it is
			// built.
			manager.island0TutorLogic.decorateBoxBuilding(building);
		}
				
		manager.island0TutorLogic.centerViewportOnBox();
		AbstractRegularEvent ev = manager.zoo.events.currentEvent.get();
		
		// An island event with positive time gets a fresh timeout of its full time, which is then
		// saved; for time 600, any running timeout is cancelled and a new one is set 600 ahead.
		// Any other case calls resumeTimeout instead.
		if (ev != null && ev.eventInfo.type == RegularEventType.island && ev.eventInfo.time > 0) {
			manager.zoo.events.timeout.cancel();
			manager.zoo.events.timeout.scheduleAfter(ev.eventInfo.time);
			manager.zoo.events.save();
		} else {
			manager.zoo.events.resumeTimeout();
		} 		
		
		passivate();
	}
}
