/*
 * Implements ResourceAnchorManager on top of an injected ResourceAnchor pool. Every obtain method
 * takes an anchor from the pool and records it in resourceAnchors. It then writes the anchor's
 * target point and sets targetModel: true for model coordinates, false for stage or widget
 * coordinates. Release removes the anchor from the list and returns it to the pool, so
 * getResourceAnchor can offer the newest anchor still held.
 */
package com.cm.gfarm.api.zooview;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;

@Bean(singleton = true)
public class ResourceAnchorManagerImpl implements ResourceAnchorManager {

	@Autowired
	private Pool<ResourceAnchor> resourceAnchorPool;
	/**
	 * Outstanding anchors in the order they were obtained, so the last element is always the
	 * newest one not yet released.
	 */
	private final List<ResourceAnchor> resourceAnchors = new ArrayList<ResourceAnchor>();

	@Override
	public void releaseResourceAnchor(ResourceAnchor resourceAnchor) {
		if (resourceAnchor != null) {
			// List removal matches the first equal element; an anchor missing from the list leaves
			// it unchanged, but the anchor still goes to the pool.
			resourceAnchors.remove(resourceAnchor);
			resourceAnchorPool.put(resourceAnchor);
		}
	}

	/**
	 * Shared first step of every obtain method; callers must then set both target and targetModel,
	 * because a pooled anchor may hold values from its previous use.
	 */
	private ResourceAnchor obtainResourceAnchorInternal() {
		ResourceAnchor resourceAnchor = resourceAnchorPool.get();
		resourceAnchors.add(resourceAnchor);
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromModelPos(float modelX, float modelY) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		resourceAnchor.targetModel = true;
		resourceAnchor.target.set(modelX, modelY);
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromBuilding(Building building) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		resourceAnchor.targetModel = true;
		// Targets the centre of the building's model bounds.
		resourceAnchor.target.set(building.bounds.getCenterX(), building.bounds.getCenterY());
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromUnit(Unit unit) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		resourceAnchor.targetModel = true;
		Obj obj = unit.get(Obj.class);
		resourceAnchor.target.set(obj.bounds.getCenterX(), obj.bounds.getCenterY());
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromHabitatSpecies(SpeciesBase species) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		resourceAnchor.targetModel = true;
		Unit speciesUnit = species.getUnit();
		Obj speciesObj = speciesUnit.get(Obj.class);
		Unit habitatUnit = species.habitat.getUnit();
		Obj habitatObj = habitatUnit.get(Obj.class);
		// Adds the species bounds origin to the habitat bounds origin, so the species position
		// acts as an offset inside the habitat; habitat x=10 with species x=2 gives model x=12.
		resourceAnchor.target.set(habitatObj.bounds.x + speciesObj.bounds.x, habitatObj.bounds.y + speciesObj.bounds.y);
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromCell(ZooCell zooCell) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		resourceAnchor.targetModel = true;
		// Adding 0.5 targets the cell centre, so cell (3,4) becomes model point (3.5, 4.5).
		resourceAnchor.target.set(zooCell.x + 0.5f, zooCell.y + 0.5f);
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromActor(Actor actor) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		// The helper writes the actor's centre in stage coordinates straight into target;
		// targetModel is false because these are not model coordinates.
		ActorHelper.calculateCenterStageBounds(actor, resourceAnchor.target);
		resourceAnchor.targetModel = false;
		return resourceAnchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromWidgetPos(float widgetX, float widgetY) {
		ResourceAnchor resourceAnchor = obtainResourceAnchorInternal();
		resourceAnchor.targetModel = false;
		resourceAnchor.target.set(widgetX, widgetY);
		return resourceAnchor;
	}

	/**
	 * Obtaining A then B and releasing B makes this return A; with an empty list it returns null.
	 */
	@Override
	public ResourceAnchor getResourceAnchor() {
		ResourceAnchor resourceAnchor;
		int anchorsCount = resourceAnchors.size();
		if (anchorsCount == 0) {
			resourceAnchor = null;
		} else {
			resourceAnchor = resourceAnchors.get(anchorsCount - 1);
		}
		return resourceAnchor;
	}
}
