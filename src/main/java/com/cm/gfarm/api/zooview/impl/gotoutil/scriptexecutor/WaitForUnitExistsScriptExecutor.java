/*
 * Executor that completes once the zoo contains a unit matching the model's parameters, checking
 * at start and then on a timer.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.WaitForUnitExistsScript;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.Unit;

public class WaitForUnitExistsScriptExecutor extends UnitBasedScriptExecutor<WaitForUnitExistsScript> implements Runnable {

	private TimeTask scheduledTask;
	
	@Override
	public void run() {
		scheduledTask = null;
		checkEndCondition();
	}

	@Override
	public boolean onStart() {
		// If the base start fails, the first check is skipped, so no poll is ever scheduled.
		if (!super.onStart()) {
			return false;
		}
		checkEndCondition();
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		scheduledTask = TimeTask.cancelSafe(scheduledTask);
	}
	
	/**
	 * Polls every 0.5 and reschedules until a unit is found. onStop cancels the pending poll.
	 */
	private void checkEndCondition() {
		// This looks up by parameters only. Unlike findUnit, it ignores the model target and the
		// shared last found unit, so a unit found earlier does not end the wait.
		Unit unit = model.findUnitByParameters(myBatch.scriptsExecutor.getZoo());
		if (unit != null) {
			myBatch.scriptsExecutor.scriptExecutionComplete(this);
			return;
		}
		scheduledTask = myBatch.scriptsExecutor.getModel().getModel().unitManager.getTimeTaskManager().addAfter(this, 0.5f);
	}


}
