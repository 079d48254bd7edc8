/*
 * Declares the singleton bean that hands out pooled ResourceAnchor objects. Each anchor is placed
 * from model coordinates, a building, a unit, a habitat species, a cell, an actor or widget
 * coordinates. Callers give anchors back through releaseResourceAnchor, and getResourceAnchor
 * reports the latest one still out.
 */
package com.cm.gfarm.api.zooview;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Bean;

@Bean(singleton = true)
public interface ResourceAnchorManager {

	ResourceAnchor obtainResourceAnchorFromModelPos(float modelX, float modelY);

	ResourceAnchor obtainResourceAnchorFromBuilding(Building building);

	ResourceAnchor obtainResourceAnchorFromUnit(Unit unit);

	ResourceAnchor obtainResourceAnchorFromHabitatSpecies(SpeciesBase species);

	ResourceAnchor obtainResourceAnchorFromCell(ZooCell zooCell);

	ResourceAnchor obtainResourceAnchorFromActor(Actor actor);

	ResourceAnchor obtainResourceAnchorFromWidgetPos(float widgetX, float widgetY);

	void releaseResourceAnchor(ResourceAnchor resourceAnchor);

	/**
	 * In ResourceAnchorManagerImpl this returns the most recently obtained anchor not yet
	 * released, or null when none is out.
	 */
	ResourceAnchor getResourceAnchor();
}
