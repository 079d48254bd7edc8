/*
 * Checks that for a nursery, the NURSERY_CAPACITY effect amount returned by UpgradeSelection
 * equals the upgrade level's capacity, here 5.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import static org.junit.Assert.assertEquals;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;

import org.junit.Test;

public class UpgradeSelectionTest {

	@Test
	public void nurseryCapacityEffectIsTheUpgradesCapacity() {
		BuildingInfo nursery = new BuildingInfo();
		nursery.type = BuildingType.NURSERY;
		// Only capacity is set on the upgrade info, so an amount of 5 can come from that field
		// alone.
		BuildingUpgradeInfo level = new BuildingUpgradeInfo();
		level.capacity = 5;
		assertEquals(5, new UpgradeSelection().getUpgradeEffectAmount(UpgradeEffectType.NURSERY_CAPACITY, nursery, level, false));
	}
}
