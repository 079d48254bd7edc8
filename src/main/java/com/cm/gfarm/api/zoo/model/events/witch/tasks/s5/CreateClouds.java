/*
 * Ties a witch-event task to the shared cloud machine. On activation the task gives the machine
 * its visitor reward and ingredient limit and activates it. While the task is active, each machine
 * state change that ends with the limit reached increments the counter.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s5;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.util.lang.event.PayloadEvent;

public class CreateClouds extends WitchEventTask {

	@Override
	public void start() {
		super.start();
		// The limit is re-applied on start only while the task is active.
		if (task.isActive()) {
			model.cloudMachine.setLimit(info.ingredientCount);
		}
	}

	@Override
	public void onActivate() {
		super.onActivate();
		
		WitchCloudMachine component = model.cloudMachine;
		component.setReward(task.info.rewardVisitor);
		component.setLimit(info.ingredientCount);
		component.activate();
	}
	
	@Override
	protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
		switch (eventType) {
		
		case witchCloudMachineStateChanged: {
			WitchCloudMachine component = (WitchCloudMachine) event.getPayload();
			// A run that ends below the limit does not count.
			if (component.isEnd() && task.isActive()) {
				if (component.isLimitReached()) {
					counterInc();
				}
			}
			break;
		}
		
		}
	}
	

	@Override
	public ScriptBatch getGoto() {
		// Navigation opens the cloud machine through an event and returns no script batch.
		fireZooEvent(ZooEventType.witchCloudMachineOpen, model.cloudMachine);
		return null;
	}
	
}
