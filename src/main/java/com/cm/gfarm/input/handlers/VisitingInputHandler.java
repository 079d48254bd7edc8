/*
 * Handles taps only: seasonal and decorative objects, filmmaker objects and shell buildings go to
 * their own onTap, and other buildings may show an info toast unless highPriority is set. The
 * first handled hit consumes the gesture.
 */
package com.cm.gfarm.input.handlers;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.input.ZooGestureEvent;

import lorvario.common.gdx.util.actor.GestureType;

public class VisitingInputHandler extends AbstractZooInputHandler {

	public boolean highPriority = false;

	@Override
	public void reset() {
		super.reset();
		highPriority = false;
	}

	@Override
	public boolean handle(ZooGestureEvent e) {
	
		if (e.type != GestureType.TAP)
			return false;
		
		for (int i = 0; i < e.hitObjs.size; i++) {
			Obj obj = e.hitObjs.get(i);
			Zoo model = obj.getZoo();
			// A hit object with no zoo ends the scan at once and reports the tap unhandled, even
			// if later objects would take it.
			if (model == null) 
				return false;

			ObjType objType = obj.type;
			
			if (objType == ObjType.BUTTERFLY || objType == ObjType.XMAS_WISH || objType == ObjType.VALENTINE_HEART || objType == ObjType.FESTIVE_STATIC_OBJS 
					|| objType == ObjType.EASTER_EGG || model.filmmaker.isFilmmaker(obj)) {
				if (obj.onTap(highPriority)) {
					return true;
				}
				// Unhandled special objects skip the building checks and move on to the next hit.
				continue;
			}
			
			if (objType == ObjType.BUILDING) {
				Building building = obj.get(Building.class);
				if (building.info.type == BuildingType.SHELL) {
					if (obj.onTap(highPriority)) 
						return true;
				}
				
				if (!highPriority) {
					if (building.showInfoToast())
						return true;
				}
			}

		}
		
		return false;
	}
}
