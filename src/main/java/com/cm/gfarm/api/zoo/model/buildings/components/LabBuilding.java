/*
 * Lab building extension holding its own upgrade, which Building.findUpgrade returns for the LAB
 * type, and a link to the lab; both are reset for reuse.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.lab.Lab;

public class LabBuilding extends BuildingExtension {

    public final transient Upgrade upgrade = new Upgrade(this);

    public transient Lab lab;
    
    @Override
    public void reset() {
        super.reset();
        upgrade.reset();
        lab = null;
    }
}
