/*
 * Gives the group label of a unit's management task, but only while that task is waiting. A task
 * in any other state, or a unit without a task, gives null.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitGroup;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class ManagementTaskGroupFilter extends Criterion {

	@Override
	public ManageableUnitGroup accept(Zoo zoo, Unit unit) {
		ManagementTask task = unit.find(ManagementTask.class);
		if (task != null && task.taskState.get() == ManagementTaskState.waiting) {
			return task.managedUnitInfo.groupLabel;
		}
		return null;
	}
	
	@Override
	public Object parseRawValue(String value) {
		// There is no catch here, so an unknown group name makes valueOf throw
		// IllegalArgumentException to the caller.
		return ManageableUnitGroup.valueOf(value);
	}

}
