/*
 * Gathers the warehouse slots and live units that match one building id, prices them in pearls and
 * removes them. collect() must run first: it sets zoo and decides whether every piece goes. If
 * not, collected() takes one piece out of the list to keep: the highest level, with buildings
 * preferred on ties. provideCompensation() then removes each remaining item and grants the pearls
 * through the zoo resources under the ship-compensation income type.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.ArrayList;
import java.util.Iterator;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.registry.RegistryView;

public class PearlShipCompensationModel {

	/**
	 * set when collecting finished: the one item kept, the other ship
	 * pieces are removed
	 */
	private Object toKeep;

	public Zoo zoo;

	ArrayList<Object> items = new ArrayList<Object>();

	boolean removeAllShips = false;

	public void add(Building building) {
		assert toKeep == null : "add only before collected is invoked";
		items.add(building);
	}

	public void add(WarehouseSlot slot) {
		assert toKeep == null : "add only before collected is invoked";
		items.add(slot);
	}

	private void collected() {
		// A piece is kept only when a pirate event is current or finished; otherwise all items
		// stay listed for removal. The toKeep check makes a second call do nothing.
		if (!removeAllShips && items.size() > 0 && toKeep == null) {
			toKeep = findObjectToKeep();
			items.remove(toKeep);
		}
	}

	/**
	 * Starts from the first item. A later item wins if its level is higher, or if its level is
	 * equal and it is a building. For slot L3, building L3, slot L3 this keeps the building.
	 */
	private Object findObjectToKeep() {
		Object result = null;
		result = items.get(0);
		for (Object object : items) {
			if (getLevel(object) == getLevel(result) && isBuilding(object)) {
				result = object;
			} else {
				if (getLevel(object) > getLevel(result)) {
					result = object;
				}
			}
		}
		return result;
	}

	/**
	 * An item of any other type counts as level 0.
	 */
	private int getLevel(Object object) {
		int result = 0;
		if (object instanceof Building) {
			result = ((Building) object).getUpgradeLevel();
		} else {
			if (object instanceof WarehouseSlot) {
				result = ((WarehouseSlot) object).buildingUpgradeLevel;
			}
		}
		return result;
	}

	private boolean isBuilding(Object object) {
		return object instanceof Building;
	}

	private boolean isPirateEventExist(Zoo zoo) {
		// True if the current event is a pirate event, or if any event finished at some level has
		// the pirate type.
		if (!(zoo.events.currentEvent.get() instanceof PirateEvent)) {
			for (EventInfo info : zoo.events.finishedEventsAtLevel.keys()) {
				if (info.type == RegularEventType.pirate) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	public void collect(Zoo zoo, String id) {
		removeAllShips = !isPirateEventExist(zoo);
		this.zoo = zoo;
		RegistryView<WarehouseSlot> buildings = zoo.warehouse.getBuildings();
		// Slots are added before units and both lists are walked from the end; this order decides
		// which of several equal-level buildings findObjectToKeep keeps.
		for (int i = buildings.size() - 1; i >= 0; i--) {
			WarehouseSlot slot = buildings.get(i);
			if (slot.buildingInfo.id.equals(id)) {
				add(slot);
			}
		}
		RegistryView<Unit> units = zoo.unitManager.getUnits();
		for (int i = units.size() - 1; i >= 0; i--) {
			Unit unit = units.get(i);
			assert unit != null;
			assert unit.getId() != null;
			if (!unit.isRemoved()) {
				if (unit.getId().equals(id)) {
					add(unit.get(Building.class));
				}
			}
		}
		collected();
	}

	public int getPearlsCount() {
		int result = 0;
		for (Object object : items) {
			int level = getLevel(object);
			// Each item pays 5 pearls plus 3 per level above 1, e.g. levels 1 and 3 give 5 + 11 =
			// 16.
			result += 5 + (level - 1) * 3;
		}
		return result;
	}

	/**
	 * True only if items remain after the kept piece was taken out.
	 */
	public boolean isCompenation() {
		return items.size() > 0;
	}

	public void provideCompensation() {
		// The count is taken before the removals, from the same items.
		int pearlsCount = getPearlsCount();
		for (Object object : items) {
			if (object instanceof Building) {
				Building building = (Building) object;
				zoo.buildings.removeBuilding(building, true);
			}
			if (object instanceof WarehouseSlot) {
				((WarehouseSlot) object).remove();
			}
		}
		zoo.getResources().add(IncomeType.pearlsShipCompensation, zoo,
				ResourceType.PEARL, pearlsCount);
	}
}
