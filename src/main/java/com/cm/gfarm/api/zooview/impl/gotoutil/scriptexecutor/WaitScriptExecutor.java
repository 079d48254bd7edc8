/*
 * Runs one wait step of a script batch. It can complete at once, complete on the next zoo tick, or
 * complete after a scheduled time task. Each deferred path reports completion through run() to the
 * batch's scripts executor. onStop cancels any pending task and disarms the next-frame callback,
 * so a stopped wait does not report completion.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.WaitScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.common.api.time.model.TimeTask;

public class WaitScriptExecutor extends ScriptExecutor<WaitScript> implements Runnable {

	private TimeTask scheduledTask;
	
	/**
	 * True only while a next-frame callback is queued; onStop clears it so the queued callback
	 * then does nothing.
	 */
	private boolean nextFramePending;
	
	private final Runnable nextFrameRun = new Runnable() {
		@Override
		public void run() {
			if (nextFramePending) {
				nextFramePending = false;
				WaitScriptExecutor.this.run();
			}
		}
	};
	
	public WaitScriptExecutor() {
	}
	
	@Override
	public boolean onStart() {
		if (!super.onStart()) {
			return false;
		}

		// A zero wait with waitForNextFrame still lets one frame pass; without it the step
		// completes synchronously inside onStart.
		if (model.timeToWait == 0) {
			if (model.waitForNextFrame) {
				nextFramePending = true;
				myBatch.scriptsExecutor.getZoo().runNextTime(nextFrameRun);
			} else {
				myBatch.scriptsExecutor.scriptExecutionComplete(this);
			}
		} else {
			Zoo zoo = myBatch.scriptsExecutor.getModel().getModel();
			scheduledTask = zoo.unitManager.getTimeTaskManager().addAfter(this, model.timeToWait);
		}
		
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		scheduledTask = TimeTask.cancelSafe(scheduledTask);
		nextFramePending = false;
	}
	
	@Override
	public void run() {
		// The handle is dropped first so a later onStop does not try to cancel a task that has
		// already run.
		scheduledTask = null;
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}
	
	public boolean isPopupAllowed(Class<?> clazz) {
		// A null list allows no popups; otherwise clazz must equal the class mapped from one of
		// the listed types.
		if (model.allowedPopups != null) {
			for (PopupType popupType : model.allowedPopups) {
				if (PopupTypeMap.getPopupClass(popupType).equals(clazz)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
