/*
 * Energy config: base maximum, seconds to recover one unit, and the max bonus per upgraded
 * habitat, plus habitat upgrade cost, level and bubble settings.
 */
package com.cm.gfarm.api.zoo.model.islands.energy;

import lorvario.util.lang.AbstractIdEntity;

public class EnergyInfo extends AbstractIdEntity {
	/* config values */
	public int energyInitial;
	public float energyRecovery; // sec per 1 unit
	public int habitatUpgradeBonus;
	public int habitatUpgradeCost;
	public int maxHabitatLevel;
	public String bubbleHabitatUpgraded;
	public String bubbleHabitatNotUpgraded;

}
