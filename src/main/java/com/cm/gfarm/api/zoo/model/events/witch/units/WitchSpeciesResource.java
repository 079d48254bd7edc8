/*
 * Unit component for a species resource in the witch event that forwards readiness and collection
 * to its CollectSpeciesResources task.
 */
package com.cm.gfarm.api.zoo.model.events.witch.units;

import com.cm.gfarm.api.zoo.model.common.TaskHolderSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s4.CollectSpeciesResources;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.Callable;

public class WitchSpeciesResource extends ZooUnitComponent implements Callable.CP<Unit> {

	public TaskHolderSpeedup speedup;
	
	public final UnitSystemTimeTaskWrapper generatorTask = new UnitSystemTimeTaskWrapper(this);

	public CollectSpeciesResources task;

	@Override
	public void reset() {
		super.reset();
		generatorTask.reset();
	}

	/**
	 * Callback taking the unit, which reports this resource as ready; task must be assigned before
	 * it runs.
	 */
	@Override
	public void call(Unit p) {
		task.resourceReady(this);		
	}

	public void collectResource() {
		task.resourceCollected(this);
	}


}
