/*
 * Renders buildings built from parts. After every renderer rebuild, the CompositeBuilding's parts
 * are applied again to the renderer through zooViewApi, and a part-modified event triggers a
 * rebuild.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartModifiedUnitEvent;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.CompositeRenderer;

public class CompositeBuildingViewAdapter extends BuildingViewAdapter {

	@Override
	void updateRenderer() {
		super.updateRenderer();
		refreshParts();
	}

	public void refreshParts() {
		if (buildingRenderer != null) {
			// Requires the building renderer to be a CompositeRenderer.
			CompositeRenderer renderer = (CompositeRenderer) buildingRenderer.renderer;
			CompositeBuilding compositeBuilding = building.get(CompositeBuilding.class);
			zooViewApi.applyCompositeBuildingParts(compositeBuilding, renderer, null);
		}
	}

	@Override
	void updateRenderer(boolean switchFromOld) {
		super.updateRenderer(switchFromOld);
		refreshParts();
	}

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		// The base handling for bubble and office-lock events runs first.
		super.unitEvent(unit, event);
		if (event instanceof BuildingPartModifiedUnitEvent) {
			updateRenderer();
			return;
		}
	}

}
