/*
 * Keeps a speedup price for one Task up to date while that task is pending. It listens to the
 * task's state, registers for time updates on PENDING and recomputes the price on every state
 * change. The price is marked unavailable when there is no pending task, and free when the amount
 * is zero or less. While the task is pending, update counts down to just past the next whole
 * second of remaining time and recomputes then, so the price follows the clock without
 * recalculating every frame.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TaskState;
import lorvario.common.api.time.model.Time;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprVar;

public class TaskSpeedup extends BindableImpl<Zoo> implements Time.Listener, HolderListener<TaskState> {

	@Autowired
	public ZooApi zooApi;

	@Info
	public ZooInfo zooInfo;

	public Xpr speedupPriceFormula;

	public final Price speedupPrice = new Price();
	public final MBooleanHolder free = LangHelper.booleanHolder();
	private final XprVar varRemainingTime = new XprVar("r");

	/**
	 * True exactly while this object is registered as a time listener; clearTask and afterSet
	 * check it so they unregister only once.
	 */
	public final MBooleanHolder taskInProgress = LangHelper.booleanHolder();

	protected Task task;
	protected float timeBeforeRefresh;

	public TaskSpeedup() {
	}

	@Override
	public void onBind(Zoo api) {
		super.onBind(api);
		speedupPrice.bind(api.getResources());
	}

	@Override
	public void onUnbind(Zoo api) {
		clearTask();
		speedupPrice.unbindSafe();
		speedupPriceFormula = null;
		super.onUnbind(api);
	}

	public void setSpeedupableTask(Task task) {
		setSpeedupableTask(task, zooInfo.speedupPriceFormula, ResourceType.TOKEN);
	}

	public void setSpeedUpFormula(Xpr speedupPriceFormula) {
		this.speedupPriceFormula = speedupPriceFormula;
		calculateSpeedupPrice(0);
	}

	public void setSpeedupableTask(Task task, Xpr speedupPriceFormula, ResourceType priceType) {
		// Detaches from any previous task before taking the new one.
		clearTask();
		this.speedupPriceFormula = speedupPriceFormula;
		speedupPrice.setType(priceType);
		this.task = task;
		if (task != null) {
			task.state().addListener(this, true);
		}
	}

	public void clearTask() {
		if (task != null) {
			// Detached whatever the task's state: one not yet started has none, and a reset task
			// has already dropped its state listeners.
			if (taskInProgress.getBoolean()) {
				model.time.removeListener(this);
				taskInProgress.setFalse();
			}
			task.state().removeListenerSafe(this);
			task = null;
		}
	}

	public boolean canSpeedup() {
		return task != null && task.isPending();
	}

	private void calculateSpeedupPrice(float dt) {
		// Any state other than PENDING, or no task at all, hides the price instead of computing
		// one.
		if (task == null || task.state().get() != TaskState.PENDING) {
			free.setBoolean(false);
			speedupPrice.availableFilter.setBoolean(false);
			return;
		}

		speedupPrice.availableFilter.setBoolean(true);

		validate(speedupPriceFormula != null);

		float timeLeftSec = task.getTimeLeftSec();
		varRemainingTime.setFloat(timeLeftSec);

		int speedupPriceAmount = zooApi.getSpeedupPrice(task, speedupPriceFormula);
		free.setBoolean(speedupPriceAmount <= 0);
		speedupPrice.setAmount(speedupPriceAmount);
		timeBeforeRefresh = timeLeftSec - dt;
		// Keeps the fractional part of the remaining time plus 0.01. With 12.4 s left and dt 0
		// this gives 0.41, so the next recompute lands just after 12 s remain.
		timeBeforeRefresh = timeBeforeRefresh - (int) timeBeforeRefresh + .01f;
	}

	@Override
	public void update(Time time) {
		timeBeforeRefresh -= time.getDt();
		if (timeBeforeRefresh <= 0) {
			calculateSpeedupPrice(timeBeforeRefresh);
		}
	}

	@Override
	public void beforeSet(HolderView<TaskState> view, TaskState newValue, TaskState oldValue) {
	}

	@Override
	public void afterSet(HolderView<TaskState> view, TaskState newValue, TaskState oldValue) {
		// Always unregisters first, so a repeated PENDING does not add the time listener twice.
		if (taskInProgress.getBoolean()) {
			model.time.removeListener(this);
			taskInProgress.setFalse();
		}
		
		if (newValue == TaskState.PENDING) {
			model.time.addListener(this);
			taskInProgress.setTrue();
		} else if (newValue == TaskState.CANCELLED) {
			// Clearing drops the task, so the recompute below marks the price unavailable.
			clearTask();
		}
		calculateSpeedupPrice(0.f);
	}

}
