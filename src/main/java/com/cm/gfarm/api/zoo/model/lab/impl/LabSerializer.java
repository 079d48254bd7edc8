/*
 * Saves the lab's pending experiment result as a presence flag followed by parent1, parent2 and
 * child id hashes. load reads them back in the same order from the species info set and hands them
 * to the lab, which rebuilds selection and result. Without a pending result only the false flag is
 * written and load changes nothing.
 */
package com.cm.gfarm.api.zoo.model.lab.impl;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.impl.annotations.Autowired;

public class LabSerializer extends ZooAdapterSerializer<LabImpl> {
	
    @Autowired
    SpeciesApi speciesApi;
    
	@Override
	public void load() throws IOException {
		boolean resultExists = dataIn.readBoolean();
		
		InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();
		if (resultExists) {
		    SpeciesInfo parent1 = readIdHash(speciesInfoSet);
		    SpeciesInfo parent2 = readIdHash(speciesInfoSet);
		    SpeciesInfo child = readIdHash(speciesInfoSet);
			model.setDeserializedResult(parent1, parent2, child);
		}
	}

	@Override
	public void save() throws IOException {
		LabExperimentResult result = model.experimentResultHolder.get();
		dataOut.writeBoolean(result != null);
		if (result != null) {
			writeIdHash(result.parent1);
			writeIdHash(result.parent2);
			writeIdHash(result.child);
		}
	}

}
