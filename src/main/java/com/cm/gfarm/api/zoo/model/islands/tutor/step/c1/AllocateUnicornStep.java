/*
 * On activation, places a unicorn unit at the box's magic spot, centres the view on it and fires
 * the appearance event. On dialog dismissal, it stores one unicorn species in the warehouse,
 * removes the temporary unit and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c1;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;

public class AllocateUnicornStep extends IslandTutorStep {
	
	Unit unicornUnit;
	
	@Override
	public void onActivate() {
		
		// get marker for unicorn initial position
		ZooCell cell = zoo.cells.findMagicSpot(eventInfo.boxBuildingMagicSpot);
		
		Movable m = manager.zoo.movables.createMovableUnit(ObjType.GENERIC, eventInfo.unicornVisitorId, cell);
		// The unit exists only between activation and onDialogPassivated, which removes it.
		unicornUnit = m.getUnit().add();
		Obj unicornObj = unicornUnit.get(Obj.class);
		unicornObj.centerViewport();
		zoo.fireEvent(ZooEventType.islandUnicornAppears, unicornUnit);
		
		activateDialog();
	}
	
	@Override
	protected void onDialogPassivated() {
		// The add event fires while unicornUnit is still present, before it is removed below.
		zoo.fireEvent(ZooEventType.islandUnicornAdd, unicornUnit);
		zoo.warehouse.storeSpecies(manager.eventInfo.unicornSpeciesId, 1, true);
		unicornUnit.remove();
		passivate();
	}
	
	
}
