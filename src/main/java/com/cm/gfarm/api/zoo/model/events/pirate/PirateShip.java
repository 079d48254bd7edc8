/*
 * Adds an Upgrade to a building extension and resets it after the base reset.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;

public class PirateShip extends BuildingExtension {

    public final transient Upgrade upgrade = new Upgrade(this);

    @Override
    public void reset() {
        super.reset();
        upgrade.reset();
    }

}
