/*
 * Contract for the zoo extension that owns every incubator; Incubator forwards its buy, incubate,
 * complete, open, store, clear, sell and task pause or resume actions here. It also exposes the
 * registry of incubators, the selected incubator, the experiment result and a finished-status
 * flag. occupiedIncubatorFilter keeps incubators that are incubating, finished or open.
 */
package com.cm.gfarm.api.zoo.model.incubators;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooExtension;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;

public interface Incubators extends ZooExtension {
	
	public static final Filter<Incubator> occupiedIncubatorFilter = new Filter<Incubator>() {
		@Override
		public final boolean accept(Incubator incubator) {
			return incubator.containsSpecies();
		}
	};

	RegistryView<Incubator> getIncubators();

	/**
	 * Incubation time is computed either from the two parents or directly from the child species.
	 */
	float getIncubationTime(LibrarySpecies parentA, LibrarySpecies parentB);

	float getIncubationTime(SpeciesInfo child);

	void incubate(Incubator tube);

	void instantComplete(Incubator incubator);

	void open(Incubator incubator);

	/**
	 * explicit matches the flag that Incubator.store passes through, which is true for the
	 * no-argument call.
	 */
	void store(Incubator incubator, boolean explicit);

	int calculateIncubatorCount(IncubatorState loState, IncubatorState hiState);

	void selectIncubator(Incubator incubator);

	void pauseTask(Incubator incubator);

	void resumeTask(Incubator incubator);

	void buyInubator(Incubator incubator);

	HolderView<Incubator> getSelectedIncubator();

	HolderView<LabExperimentResult> getExperimentResult();

	void selectFinishedIncubator();

	void clear(Incubator incubator);

	MBooleanHolder getFinishedStatus();

	void sellSpecies(Incubator incubator);

}
