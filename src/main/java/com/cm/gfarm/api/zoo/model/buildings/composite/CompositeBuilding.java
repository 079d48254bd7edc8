/*
 * Building extension that records which parts of a building are active. active keeps the active
 * parts in order and is the only list not marked transient. parts is the full set to choose from.
 * activated is set by CompositeBuildings only while it fires the activation event.
 */
package com.cm.gfarm.api.zoo.model.buildings.composite;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.LangHelper;

public class CompositeBuilding extends BuildingExtension {

    transient public InfoSet<BuildingPartInfo> parts;

    public final Array<BuildingPartInfo> active = LangHelper.array();

    transient public BuildingPartInfo activated;

    @Override
    public String toString() {
        return "CompositeBuilding [parts=" + parts.size() + ", active=" + active.size + ", active=" + active + " parts = " + parts;
    }

    /**
     * During a buildingPartActivated event this is the part just added; otherwise it falls back to
     * the last element of active.
     */
    public BuildingPartInfo getLastActivated() {
        return activated != null ? activated : LangHelper.findLastElement(active);
    }


    @Override
    public void reset() {
        super.reset();
        parts = null;
        active.clear();
        activated = null;
    }

    public boolean isActive(BuildingPartInfo part) {
        // The true flag compares by identity, so only the same info instance counts as active.
        return active.contains(part, true);
    }

    public boolean isAllPartsActive() {
        // Compares counts only, so it relies on active having no duplicates, which activatePart
        // keeps through addIfMissing.
        return active.size == parts.size();
    }
    
    /**
     * Sums beauty over active parts only and gives 0 when none are active.
     */
    public int getActiveBeautyPoints() {
    	int beauty = 0;
    	for(BuildingPartInfo part : active) {
    		beauty += part.beauty;
    	}
    	return beauty;
    }
}
