/*
 * Holds the currently selected unit. Binding a unit announces objSelected with its Obj, and
 * isRemovable decides whether that object may be removed. Buildings need a removable type and the
 * zoo level at sellBuildingUnlockLevel or above, species need sellSpeciesUnlockLevel, tips are
 * always removable, and any other type is not.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.UnitSelection;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class UnitSelectionImpl extends UnitHolder implements UnitSelection {

	@Autowired
	public PlayerApi playerApi;
	
	@Info
	public ZooInfo zooInfo;

	@Override
	public Zoo getZoo() {
		// Needs a bound unit that has an Obj component.
		return getModel().get(Obj.class).getZoo();
	}
	
	public ZooResources getResources() {
		return getZoo().getResources();
	}
	
	public UnitManager getUnitManager() {
		return model.getManager();
	}
	
	@Override
	protected void onBind(Unit unit) {
		super.onBind(unit);
		Obj obj = unit.get(Obj.class);
		fire(ZooEventType.objSelected, obj);
	}
	
	public void fire(ZooEventType type, Object context) {
		getZoo().fireEvent(type, context);
	}
	
	@Override
	public boolean isRemovable() {
		Unit unit = getModel();
		// No selection means nothing to remove.
		if (unit == null) {
			return false;
		}
		Obj obj = unit.get(Obj.class);
		switch (obj.type) {
			case BUILDING:
				// building not eligible?
				if (!unit.get(Building.class).info.type.removable) {
					return false;
				}
				// For example, zoo level 5 with an unlock level of 6 gives false.
				return getZoo().getLevelValue() >= zooInfo.sellBuildingUnlockLevel;
				
			case SPECIES:
				return getZoo().getLevelValue() >= zooInfo.sellSpeciesUnlockLevel;
				
			case TIP: {
				return true;
			}
		}
		return false;
	}
	
}
