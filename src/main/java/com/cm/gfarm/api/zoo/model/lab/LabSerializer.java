/*
 * Saves and restores the lab's experiment: either the full result or, when there is none, the two
 * species in the parent slots. A leading boolean picks which of the two layouts follows. Load
 * fills in defaults for fields that older versions did not store. Save always writes the version 3
 * layout.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

public class LabSerializer extends ZooAdapterSerializer<Lab> {

	@Autowired
	public SpeciesApi speciesApi;

	@Override
	public byte getVersion() {
		return 3;
	}
	
	@Override
	public void load() throws IOException {
		boolean hasResult = dataIn.readBoolean();
		InfoSet speciesInfoSet = speciesApi.getSpeciesInfoSet();
		// Result layout: three species id hashes, the childVisible and strict flags, and the task
		// time, followed by the version-dependent flags.
		if (hasResult) {
			SpeciesInfo parent1 = readIdHash(speciesInfoSet); 
			SpeciesInfo parent2 = readIdHash(speciesInfoSet); 
			SpeciesInfo child = readIdHash(speciesInfoSet); 
			boolean childVisible = readBoolean();
			boolean strict = readBoolean();
			long taskTime = readTaskTime();
			// viewed flag is stored since version 1, started flag since version 3
			boolean viewed = false;
			boolean started = true;
			if (version > 0) { 
				viewed = readBoolean(); 
				if (version >= 3) {
					started = readBoolean();
				}
			}
			model.setDeserializedResult(parent1, parent2, child, childVisible, strict, taskTime, viewed, started);
		}
		else if (version >= 2) {
			SpeciesInfo species1 = readIdHash(speciesInfoSet);
			SpeciesInfo species2 = readIdHash(speciesInfoSet);
			model.setDeserializedResult(species1, species2);
		}

	}

	@Override
	public void save() throws IOException {
		LabExperimentResult result = model.experimentResult.get();
		dataOut.writeBoolean(result != null);
		if (result != null) {
			writeIdHash(result.parent1);
			writeIdHash(result.parent2);
			writeIdHash(result.child);
			writeBoolean(result.childVisible);
			writeBoolean(result.strict);
			writeTaskTime(model.experimentTask);
			writeBoolean(result.viewed);
			// Started is saved as whether the result's inner result value is set, not as a
			// separate field.
			boolean started = result.result.get() != null;
			writeBoolean(started);
		} 
		else {
			writeIdHash(model.slot1.species.get());
			writeIdHash(model.slot2.species.get());
		}
	}

}
