/*
 * Base for objects attached to a building extension. It keeps the extension given at construction
 * and reaches its building, unit and buildings owner through it. The reference is final and
 * transient, so it stays fixed for the aspect's life and is left out of Java serialization.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.Unit;
import lorvario.util.lang.AbstractEntity;

public class BuildingAspect extends AbstractEntity implements Poolable {
	
	public final transient BuildingExtension component;
	
	public BuildingAspect(BuildingExtension b) {
		component = b;
	}

	public Building getBuilding() {
		return component.building;
	}
	
	public Unit getUnit() {
		return component.getUnit();
	}

	public Buildings getBuildings() {
		return component.buildings;
	}

}
