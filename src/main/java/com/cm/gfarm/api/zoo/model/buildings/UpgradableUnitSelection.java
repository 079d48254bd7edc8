/*
 * Common type for selections that expose an upgrade selection through getUpgrade.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.common.UnitSelection;

public interface UpgradableUnitSelection extends UnitSelection {

    public UpgradeSelection getUpgrade();

}
