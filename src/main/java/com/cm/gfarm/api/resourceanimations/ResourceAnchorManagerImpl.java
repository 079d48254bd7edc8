/*
 * Hands out pooled ResourceAnchor objects aimed at a UI actor, a model entity or a raw coordinate,
 * and keeps each anchor handed out until it is released. Each obtain method takes an anchor
 * through one helper, sets its target and whether that target is in model space (targetModel true)
 * or stage/widget space, and some also set scale. popResourceAnchor peeks at the most recently
 * obtained anchor still held, while releaseResourceAnchor forgets an anchor and returns it to the
 * pool.
 */
package com.cm.gfarm.api.resourceanimations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.ui.components.common.ObjView;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Bean(singleton=true)
public class ResourceAnchorManagerImpl implements ResourceAnchorManager {

	@Autowired
	public Pool<ResourceAnchor> resourceAnchorPool;
	
	/**
	 * Anchors currently out of the pool, in the order they were obtained; popResourceAnchor reads
	 * the tail.
	 */
	private final List<ResourceAnchor> resourceAnchors = new ArrayList<ResourceAnchor>();
	
	/**
	 * Every obtain method goes through here so the anchor is tracked for popResourceAnchor and
	 * releaseResourceAnchor.
	 */
	private ResourceAnchor obtainResourceAnchorInternal() {
		ResourceAnchor anchor = resourceAnchorPool.get();
		resourceAnchors.add(anchor);
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromActor(Actor actor) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		// Stage-space center of the actor, hence targetModel false.
		ActorHelper.calculateCenterStageBounds(actor, anchor.target);
		anchor.targetModel = false;
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromBuilding(Building building) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = true;
		// Uses the bounds origin, unlike obstacles and units, which aim at the bounds center.
		anchor.target.set(building.bounds.x, building.bounds.y);
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromCell(ZooCell cell) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = true;
		// Adding 0.5 aims at the middle of the cell: cell 3,4 targets 3.5,4.5.
		anchor.target.set(cell.x + 0.5f, cell.y + 0.5f);
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromHabitatSpecies(SpeciesBase species) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = true;
		Obj obj = species.getUnit().get(Obj.class);
		anchor.target.set(obj.bounds.x, obj.bounds.y);
		
		// Zero scale is treated as 1 so that multiplying by the species scale below does not stay
		// at zero; with species scale 2, an anchor with zero scale ends at 2.
		if (anchor.scaleX == 0) anchor.scaleX = 1;
		if (anchor.scaleY == 0) anchor.scaleY = 1;
		
		float scale = species.scale.getFloat();
		anchor.scaleX *= scale;
		anchor.scaleY *= scale;
		
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromModelPos(float x, float y) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = true;
		anchor.target.set(x, y);
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromObjView(ObjView view) {
		ResourceAnchor anchor = obtainResourceAnchorFromActor(view.getView());
		ObjInfo info = view.getModel();
		// View scale relative to the info's zoo scale: 1.5 over 0.75 gives 2.
		anchor.scaleX = view.scale / info.scaleZoo;
		anchor.scaleY = view.scale / info.scaleZoo;
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromObstacle(Obstacle obstacle) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = true;
		anchor.target.set(obstacle.bounds.getCenterX(), obstacle.bounds.getCenterY());
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromUnit(Unit unit) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = true;
		Obj obj = unit.get(Obj.class);
		anchor.target.set(obj.bounds.getCenterX(), obj.bounds.getCenterY());
		return anchor;
	}

	@Override
	public ResourceAnchor obtainResourceAnchorFromWidgetPos(float x, float y) {
		ResourceAnchor anchor = obtainResourceAnchorInternal();
		anchor.targetModel = false;
		anchor.target.set(x, y);
		return anchor;
	}
	
	@Override
	public ResourceAnchor popResourceAnchor() {
		// Only peeks: the anchor stays in the list and is not returned to the pool; null when
		// nothing is held.
		ResourceAnchor result;

		int size = resourceAnchors.size();
		if (size == 0) {
			result = null;
		} else {
			result = resourceAnchors.get(size - 1);
		}
		
		return result;
	}
	
	@Override
	public void releaseResourceAnchor(ResourceAnchor anchor) {
		if (anchor != null) {
			resourceAnchors.remove(anchor);
			resourceAnchorPool.put(anchor);			
		}
	}

}
