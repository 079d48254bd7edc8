/*
 * Scuba pool building extension that links to its scubadiver, with the link dropped on reset so a
 * reused component holds no stale diver.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;

public class ScubaPoolBuilding extends BuildingExtension {
	
	public transient Scubadiver scubadiver;

    @Override
    public void reset() {
        super.reset();
        scubadiver = null;
    }

}
