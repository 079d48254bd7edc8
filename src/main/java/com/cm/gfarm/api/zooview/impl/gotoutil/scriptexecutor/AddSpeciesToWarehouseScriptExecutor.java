/*
 * Adds one unit of the script's species to the zoo warehouse and reports the script as complete
 * right away; with ifNotExists set, a species that is already stored is left as it is.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.AddSpeciesToWarehouseScript;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.util.lang.registry.RegistryMapView;

public class AddSpeciesToWarehouseScriptExecutor extends ScriptExecutor<AddSpeciesToWarehouseScript> {

	@Override
	public boolean onStart() {
		// Without species info there is nothing to store, so the start fails and completion is
		// never reported.
		if (model.speciesInfo == null) {
			return false;
		}
		Warehouse warehouse = myBatch.scriptsExecutor.getZoo().warehouse;
		if (model.ifNotExists) {
			RegistryMapView<WarehouseSlot, String> warehouseSpecies = warehouse.getSpecies();
			if (warehouseSpecies.findByKey(model.speciesInfo.id) != null) {
				myBatch.scriptsExecutor.scriptExecutionComplete(this);
				return true;
			}
		}
		warehouse.storeSpecies(model.speciesInfo.id, 1, true);
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onCleanUp() {
	}

}
