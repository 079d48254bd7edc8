/*
 * Passivates once Tom can reach the clinic. After each ended obstacle interaction, a path search
 * runs through runNextTime. It goes from Tom's cell to the cell at bounds.x - 1, bounds.y - 1; for
 * example, a clinic with bounds at (10, 5) is targeted at (9, 4).
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import java.util.List;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;

public class ClinicClearPathStep extends IslandTutorStep {
	
	/**
	 * Kept in a final field so the same Runnable instance goes to runNextTime each time.
	 */
	final Runnable checkPathToClinicRun = new Runnable() {
		@Override
		public void run() {
			checkPathToClinic();
		}
	};

	void checkPathToClinic() {
		ZooCell cell = zoo.islands.tom.getCell();
		Unit clinicUnit = zoo.unitManager.findUnit(manager.eventInfo.clinicBuildingId);
		Building clinicBuilding = clinicUnit.get(Building.class);
		RectInt bounds = clinicBuilding.bounds;
		ZooCell clinicCell = zoo.cells.get(bounds.x - 1, bounds.y - 1);
		List<ZooCell> path = zoo.paths.findPath(cell, clinicCell);
		// A null path means the clinic is still cut off, so the step waits for the next
		// interaction to end.
		if (path != null) {
			passivate();
		}
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case islandObjInteractEnd:
				zoo.runNextTime(checkPathToClinicRun);
		}
	}
	
}
