/*
 * Spawns a unicorn unit at the box building's magic spot on activation, centers the view on it,
 * fires islandUnicornAppears and opens the dialog. When the dialog closes, it stores one unicorn
 * species in the warehouse, removes the map unit and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c1;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.common.api.unit.Unit;

public class AllocateUnicornStep extends TutorStep {
	
	/**
	 * Set in onActivate and read in onDialogPassivated, which removes it from the zoo again.
	 */
	Unit unicornUnit;
	
	@Override
	public void onActivate() {
		ZooCell cell = zoo.cells.findMagicSpot(manager.island0TutorLogic.eventInfo.boxBuildingMagicSpot);
		unicornUnit = manager.zoo.movables.createMovableUnit(
			ObjType.GENERIC, 
			manager.island0TutorLogic.eventInfo.unicornVisitorId, 
			cell
		).getUnit().add();

		unicornUnit.get(Obj.class).centerViewport();
		zoo.fireEvent(ZooEventType.islandUnicornAppears, unicornUnit);
		
		activateDialog();
	}

	@Override
	protected void onDialogPassivated() {
		
		zoo.fireEvent(ZooEventType.islandUnicornAdd, unicornUnit);
		
		zoo.warehouse.storeSpecies(
			manager.island0TutorLogic.eventInfo.unicornSpeciesId, 
			1, 
			true
		);
		
		unicornUnit.remove();

		passivate();
	}
	
}
