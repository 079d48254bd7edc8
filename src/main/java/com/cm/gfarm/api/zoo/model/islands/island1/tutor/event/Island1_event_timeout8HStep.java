/*
 * Tutorial step that opens its dialog only when the island1 event has getTimeoutForDialogA seconds
 * or less left. Activation, its own timer and eventTimeoutChanged for the island1 event all run
 * checkDialogActivation. That method first cancels the pending timer, then either schedules itself
 * for the moment the threshold is reached or opens the dialog. Closing the dialog extends the
 * event duration and passivates the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.event;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.common.api.time.model.Task;
import lorvario.util.lang.event.PayloadEvent;

public class Island1_event_timeout8HStep extends TutorStep implements Runnable {

	private Task timeoutNotificationTask;
	private boolean passivationInProgress = false;
	
	@Override
	public void onActivate() {
		checkDialogActivation();
	}
	
	private void checkDialogActivation() {
		// The old timer is cancelled before any check, so a non-local zoo or an already activated
		// island1_st3_8 step leaves no timer behind.
		timeoutNotificationTask = Task.cancelSafe(timeoutNotificationTask);
		if (zoo.isLocal() == false) {
			return;
		}
		if (zoo.tutor.isStepActivated(TutorStepType.island1_st3_8_extendIslandEventDuration)) {
			return;
		}
		// Example: 3600 seconds left against a 600-second threshold schedules the timer 3000
		// seconds out; 500 left, or no pending task, opens the dialog now.
		if (zoo.island1Event.task.isPending() && !(zoo.island1Event.task.getTimeLeftSec() < zoo.island1Event.getTimeoutForDialogA())) { 
			scheduleTimeoutNotification();
		}
		else {
			activateDialog();
		}
	}
	
	private void scheduleTimeoutNotification() {
		if (zoo.island1Event.task.isPending()) {
			float delay = zoo.island1Event.task.getTimeLeftSec() - zoo.island1Event.getTimeoutForDialogA();
			delay = delay <= 0 ? 0 : delay;
			timeoutNotificationTask = zoo.systemTimeTaskManager.addAfter(this, delay);
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		// Suppresses the re-check in onZooEvent while the event duration is being extended and the
		// step passivated.
		passivationInProgress = true;
		zoo.island1Event.ensureEventDurationAfterDialogA();
		passivate();
		passivationInProgress = false;
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch(type) {
		case eventTimeoutChanged:
			if (!passivationInProgress && event.getPayload() == zoo.island1Event) {
				checkDialogActivation();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		//executed when the scheduled timeout notification fires
		checkDialogActivation();
	}

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
}
