/*
 * Countdown bound to a paused or pending system time task; it publishes the remaining seconds in
 * timeLeft and refreshes them every second while the task is pending. A state change triggers
 * another refresh, and a cancelled or finished task makes the timer unbind itself and stop its
 * tick.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TaskState;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MFloatHolder;

public class SystemTimeTaskTimer extends BindableImpl<SystemTimeTask> implements Runnable {

	public final MFloatHolder timeLeft = LangHelper.floatHolder();

	public SystemTimeTaskTimer() {
	}

	static final long UPDATE_INTERVAL = 1000L;
	SystemTimeTask updateTask;

	@Override
	public void onBind(SystemTimeTask model) {
		// Binding fails validation unless the task is paused or pending.
		validate(model.isPaused() || model.isPending());
		super.onBind(model);
		// Publishes the current remainder as soon as it is bound.
		run();
	}

	@Override
	public void onUnbind(SystemTimeTask model) {
		// Stops the refresh tick before detaching.
		updateTask = Task.cancelSafe(updateTask);
		super.onUnbind(model);
	}

	@BindMethodHolder(@Bind("state"))
	public void onStateChange() {
		TaskState state = model.state.get();
		switch (state) {
		case CANCELLED:
		case FINISHED:
			unbind();
			break;
		case PAUSED:
		case PENDING:
		case RUNNING:
			run();
			break;
		}
	}

	@Override
	public void run() {
		if (updateTask != null) {
			// A tick that is still pending is cancelled so a new one can replace it.
			if (updateTask.isPending()) {
				updateTask.cancel();
			}
		}
		validate(isBound());
		// A paused task shows its frozen remainder once; only a pending one keeps ticking.
		if (model.isPending() || model.isPaused()) {
			timeLeft.setFloat(model.getTimeLeftSec());
		}
		if (model.isPending()) {
			// Repeats every UPDATE_INTERVAL milliseconds and calls run each time.
			updateTask = model.getManager().addAfter(this, UPDATE_INTERVAL, UPDATE_INTERVAL);
		}
	}

}
