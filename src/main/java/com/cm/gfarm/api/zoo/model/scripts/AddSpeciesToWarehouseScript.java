/*
 * Script parameter handler that resolves the "id" parameter to species info through the species
 * API and reads an "ifNotExists" flag, which is false unless given.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.context.annotations.Autowired;

public class AddSpeciesToWarehouseScript extends Script {

	protected static final String PARAM_SPECIES_ID = "id";
	protected static final String PARAM_ADD_IF_NOT_EXISTS = "ifNotExists";

    @Autowired
    public SpeciesApi speciesApi;

    public SpeciesInfo speciesInfo;
    public boolean ifNotExists = false;

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.addSpeciesToWarehouse;
	}

	@Override
    public boolean applyParameter(String name, String value) {
    	if (PARAM_SPECIES_ID.equals(name)) {
    		try {
    			speciesInfo = speciesApi.getSpeciesInfo(value);
			} catch (Exception e) {
				return false;
			}
    	}
    	else if (PARAM_ADD_IF_NOT_EXISTS.equals(name)) {
    		ifNotExists = getBooleanValue(value);
    	}
    	// Every other name, and these two on success, go on to Script's handling.
    	return super.applyParameter(name, value);
    }
}
