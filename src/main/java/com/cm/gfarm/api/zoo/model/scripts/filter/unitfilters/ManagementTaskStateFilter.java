/*
 * Gives the state of a unit's ManagementTask, or null when the unit has none, and parses script
 * text into a ManagementTaskState.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class ManagementTaskStateFilter extends Criterion {

	@Override
	public ManagementTaskState accept(Zoo zoo, Unit unit) {
		ManagementTask task = unit.find(ManagementTask.class);
		if (task == null) {
			return null;
		}
		return task.taskState.get();
	}

	@Override
	public Object parseRawValue(String value) {
		// Text that names no constant throws IllegalArgumentException, which is not caught here.
		return ManagementTaskState.valueOf(value);
	}

}
