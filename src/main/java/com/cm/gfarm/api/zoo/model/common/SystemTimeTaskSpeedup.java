/*
 * Shows and performs paying to finish a paused or pending system time task. While bound, run asks
 * ZooApi for the token price, marks the speedup free when that price is zero or below, and
 * publishes the seconds left. While the task is pending, run reschedules itself every second to
 * refresh these values. A state change either runs the refresh again or, once the task is
 * cancelled or finished, unbinds the helper. speedup forces the task at once when it is free, and
 * otherwise charges the price first.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TaskState;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;

public class SystemTimeTaskSpeedup extends BindableImpl<SystemTimeTask> implements Runnable {

	/**
	 * Bound to the zoo's resources, which is where the price is charged from.
	 */
	@Bind(".zoo.resources")
	public final Price price = new Price();
	public ExpenseType expenseType;
	public Object expensePayload;
	public final MBooleanHolder isFree = LangHelper.booleanHolder();
	public final MFloatHolder timeLeft = LangHelper.floatHolder();

	@Autowired
	public ZooApi zooApi;

	public SystemTimeTaskSpeedup() {
	}

	/**
	 * Refresh period, in milliseconds, for the price and time-left values.
	 */
	static final long UPDATE_INTERVAL = 1000L;
	SystemTimeTask updateTask;
	public Zoo zoo;

	@Override
	public void onBind(SystemTimeTask model) {
		// Binding fails validation unless the task is paused or pending.
		validate(model.isPaused() || model.isPending());
		super.onBind(model);
		// Fills in the price, free flag and time left right away instead of waiting for the first
		// tick.
		run();
	}

	@Override
	public void onUnbind(SystemTimeTask model) {
		// Stops the refresh tick so it no longer runs after unbind.
		if (updateTask != null) {
			updateTask = Task.cancelSafe(updateTask);
			updateTask = null;
		}
		super.onUnbind(model);
	}

	@BindMethodHolder(@Bind("state"))
	public void onStateChange() {
		TaskState state = model.state.get();
		switch (state) {
		case CANCELLED:
		case FINISHED:
			// A finished or cancelled task cannot be sped up, so the helper detaches itself.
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
			// A tick that is still pending is cancelled before a new one is added, and the free
			// flag is cleared until the new price is read.
			if (updateTask.isPending()) {
				isFree.setBoolean(false);
				updateTask.cancel();
				updateTask = null;
			}
		}
		validate(isBound());
		int pc = zooApi.getSpeedupPrice(model);
		// Example: a price of 0 sets isFree, which lets speedup finish the task without charging
		// anything.
		isFree.setBoolean(pc <= 0);
		price.set(ResourceType.TOKEN, pc);
		price.setFilter(model.isPending());
		timeLeft.setFloat(model.getTimeLeftSec());
		if (model.isPending()) {
			// A paused task is read only once; only a pending one keeps refreshing every
			// UPDATE_INTERVAL.
			updateTask = model.getManager().addAfter(this, UPDATE_INTERVAL, UPDATE_INTERVAL);
		}
	}

	public boolean speedup(ExpenseType expenseType, Object payload) {
		if (isFree.getBoolean()) {
			model.force();
			return true;
		}
		else if (price.sub(expenseType, payload)) {
			// Reached only when price.sub succeeded in charging; otherwise false is returned and
			// the task is left as it was.
			model.force();
			return true;
		}
		return false;
	}
	public void speedup() {
		// Uses the expense type and payload stored in the public fields.
		speedup(expenseType, expensePayload);
	}

	@Override
	public String toString() {
		return StringHelper.clearSB().append("price=").append(price.amount.getLong()).toString();
	}

}
