/*
 * Stores one unit of a configured species in the zoo warehouse as a go-to sequence step. The
 * species id parameter is resolved through speciesApi. The ifNotExists flag makes the step finish
 * without storing when the warehouse already has a slot for that species. onCleanUp clears both
 * settings for the next use.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.registry.RegistryMapView;

public class AddSpeciesToWarehouseStep extends GoToStep {
	
	@Autowired
	public SpeciesApi speciesApi;	

	protected static final String PARAM_ADD_IF_NOT_EXISTS = "ifNotExists";
	protected static final String PARAM_SPECIES_ID = "id";

	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.addSpeciesToWarehouse;
	}

	private SpeciesInfo speciesInfo;
	private boolean ifNotExists = false;

	@Override
	public boolean applyParameter(String name, String value, Object obj) {
		boolean result = false;
		if (PARAM_SPECIES_ID.equals(name)) {
			// If the lookup throws, the method returns false before calling super, and speciesInfo
			// keeps whatever value it had before.
			try {
				speciesInfo = speciesApi.getSpeciesInfo(value);
			} catch (Exception e) {
				return result;
			}
		} else if (PARAM_ADD_IF_NOT_EXISTS.equals(name)) {
			ifNotExists = getBooleanValue(value);
		}
		result = super.applyParameter(name, value, obj);
		return result;
	}

	@Override
	public boolean onStart() {
		boolean result = true;
		// With no species resolved, onStart returns false and never calls stepComplete.
		if (speciesInfo == null) {
			result = false;
		} else {
			Warehouse warehouse = mySequence.goToUtil.getZoo().getWarehouse();

			if (ifNotExists) {
				RegistryMapView<WarehouseSlot, String> warehouseSpecies = warehouse.getSpecies();

				// Warehouse slots are looked up by species id, the same key that storeSpecies
				// receives below.
				WarehouseSlot species = warehouseSpecies.findByKey(speciesInfo.id);
				if (species != null) {
					mySequence.goToUtil.stepComplete(this);
					return result;
				}
			}
			warehouse.storeSpecies(speciesInfo.id, 1, true);
			mySequence.goToUtil.stepComplete(this);
		}
		return result;
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onCleanUp() {
		speciesInfo = null;
		ifNotExists = false;
	}

}
