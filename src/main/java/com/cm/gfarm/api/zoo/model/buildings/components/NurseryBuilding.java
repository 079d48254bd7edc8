/*
 * Attaches nursery data to a building extension: a final Upgrade bound to this extension and a
 * nursery reference. Both are transient, and reset clears them.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;

public class NurseryBuilding extends BuildingExtension {


    public final transient Upgrade upgrade = new Upgrade(this);
    
    public transient Nursery nursery;
    
    @Override
    public void reset() {
        super.reset();
        upgrade.reset();
        nursery = null;
    }
    

}
