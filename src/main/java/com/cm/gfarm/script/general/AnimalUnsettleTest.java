/*
 * Unsettles an animal from its habitat into the warehouse and picks it out of the warehouse again.
 * It selects the animal, sends it to the warehouse, taps the warehouse, opens the species tab,
 * clicks the animal's slot, closes the view and selects the habitat. It makes no checks of its
 * own.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.HabitatView;
import com.cm.gfarm.ui.components.species.SpeciesAllocationController;
import com.cm.gfarm.ui.components.warehouse.WarehouseSlotView;
import com.cm.gfarm.ui.components.warehouse.WarehouseView;

public class AnimalUnsettleTest extends TestScript {

	protected String animal = "beaver";

	@Override
	protected void test() {
		animalUnsettle(animal);
	}

	protected void animalUnsettle(String animal) {
		select(animal);
		click(findView(HabitatView.class).unsettleButton);
		click(findView(SpeciesAllocationController.class).buttonWarehouse);
		tap("warehouse");
		click(findView(WarehouseView.class).speciesButton);
		click(findView(WarehouseSlotView.class,animal).content);
		click(findView(WarehouseView.class).closeButton);
		select("genericHabitat");
	}

}
