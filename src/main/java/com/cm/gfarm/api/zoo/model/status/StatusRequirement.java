/*
 * Holds one status requirement as a trigger state over a TriggerInfo; Status.createRequirement
 * builds it and sets the back reference to its Status.
 */
package com.cm.gfarm.api.zoo.model.status;

import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;

public class StatusRequirement extends TriggerState<TriggerInfo> {

	public transient Status status;

	@Autowired
	public transient ZooApi zooApi;

	@Autowired
	public transient LocalApi localApi;

	@Override
	public void reset() {
		super.reset();
	}

	public CharSequence getDescription() {
		// Looks up the message by trigger name together with the building type name, or with null
		// when there is no building type.
		return this.getComponentMessage(info.trigger.name(), info.buildingType == null ? null : info.buildingType.name());
	}
}
