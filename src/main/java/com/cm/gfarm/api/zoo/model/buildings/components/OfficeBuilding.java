/*
 * Office building extension that carries a locked flag in a boolean holder, cleared on reset so a
 * reused component starts unlocked.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import lorvario.util.lang.value.MBooleanHolder;

public class OfficeBuilding extends BuildingExtension {
	
	public MBooleanHolder locked = new MBooleanHolder(false);
	
    @Override
    public void reset() {
        super.reset();
        locked.reset();
    }

}
