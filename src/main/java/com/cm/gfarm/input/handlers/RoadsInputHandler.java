/*
 * Lets the player focus or pre-select removable road cells, active only in zoo mode; the roads and
 * obstacleInteract modes pass gestures on untouched, and every other mode clears focus first.
 * Caches zoo.roads while bound.
 */
package com.cm.gfarm.input.handlers;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.util.actor.GestureType;

public class RoadsInputHandler extends AbstractZooInputHandler {
	Roads roads;

	@Override
	protected void onBind(ZooControllerManager model) {
		super.onBind(model);
		roads = zoo.roads;
	}

	@Override
	protected void onUnbind(ZooControllerManager model) {
		roads = null;
		super.onUnbind(model);
	}

	@Override
	public boolean handle(ZooGestureEvent e) {
		switch (model.zooMode.get()) {
		case zoo:
			return handleRoads(e);
		case roads:
		case obstacleInteract:
			return false;
		default:
			zoo.focus.clearFocus();
			return false;
		}
	}

	boolean handleRoads(ZooGestureEvent e) {
		switch (e.type) {
		case TAP:
		case PAN:
			zoo.focus.clearFocus();
			break;
		case TOUCH_DOWN:
			// Touch-down focuses a bought, unoccupied cell with a removable road, unless a hit
			// building can be moved, in which case it returns false so the gesture is not
			// consumed.
			ZooCell cell = zoo.cells.find(e.modelPos);
			if (cell != null && cell.isBought() && cell.getProperty() == null && cell.getRoadType() != null
					&& cell.getRoadType().removable) {
				for (Obj obj : e.hitObjs) {
					if (obj.type == ObjType.BUILDING) {
						Building b = obj.getUnit().get(Building.class);
						if (zoo.buildings.canMoveBuilding(b)) {
							return false;
						}
					}
				}
				zoo.focus.focusCell(cell);
				return true;
			}
			break;
		case LONG_PRESS:
			// A long press on the same kind of cell pre-selects it in roads; otherwise it falls
			// through to default and returns false.
			cell = zoo.cells.find(e.modelPos);
			if (cell != null && cell.isBought() && cell.getProperty() == null && cell.getRoadType() != null
					&& cell.getRoadType().removable) {
				roads.preSelectCell(cell);
				return true;
			}
		default:
			break;
		}
		return false;
	}

}
