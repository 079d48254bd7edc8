/*
 * Building extension linking a building to a Warehouse, with its own Upgrade; reset resets the
 * upgrade and drops the warehouse link.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;

public class WarehouseBuilding extends BuildingExtension {

	transient public Warehouse warehouse;
	public final transient Upgrade upgrade = new Upgrade(this);

	@Override
	public void reset() {
		super.reset();
		upgrade.reset();
		warehouse = null;
	}
}
