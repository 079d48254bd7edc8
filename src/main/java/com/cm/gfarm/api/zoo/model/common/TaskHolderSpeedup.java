/*
 * Forwards the task held in an observable holder to a TaskSpeedup bound to the same zoo. Setting a
 * holder detaches any earlier one, primes the speedup with the zoo's price formula and token
 * pricing, then listens to the holder. Each change clears the old task and passes the new one's
 * inner Task on, reusing the formula and price type stored in the speedup.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import lorvario.common.api.unit.UnitTask;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/**
 * forwarder to TaskSpeedup
 */
public class TaskHolderSpeedup extends BindableImpl<Zoo> implements HolderListener<UnitTask> {

	@Info
	public ZooInfo zooInfo;

	@Autowired
	public TaskSpeedup taskSpeedup;

	private Holder<UnitTask> taskHolder;

	public TaskHolderSpeedup() {
	}

	@Override
	public void onBind(Zoo api) {
		super.onBind(api);
		taskSpeedup.bind(api);
	}

	@Override
	public void onUnbind(Zoo api) {
		clearTaskHolder();
		taskSpeedup.unbind();
		super.onUnbind(api);
	}

	public void setSpeedupableTaskHolder(Holder<? extends UnitTask<?>> speedupableTaskHolder) {
		clearTaskHolder();
		this.taskHolder = cast(speedupableTaskHolder);
		// Set before the listener is added, because afterSet reads the formula and price type back
		// from taskSpeedup.
		taskSpeedup.speedupPriceFormula = zooInfo.speedupPriceFormula;
		taskSpeedup.speedupPrice.setType(ResourceType.TOKEN);
		taskHolder.addListener(this, true);
	}

	public Holder<UnitTask> getTaskHolderToSpeedUp() {
		return taskHolder;
	}

	public void clearTaskHolder() {
		if (taskHolder != null) {
			taskHolder.removeListener(this);
			taskHolder = null;
		}
		// Runs even when no holder was set, so the speedup always ends up without a task.
		taskSpeedup.clearTask();
	}

	@Override
	public void beforeSet(HolderView<UnitTask> view, UnitTask newValue, UnitTask oldValue) {
	}

	@Override
	public void afterSet(HolderView<UnitTask> view, UnitTask newValue, UnitTask oldValue) {
		if (oldValue != null) {
			taskSpeedup.clearTask();
		}
		if (newValue != null) {
			taskSpeedup.setSpeedupableTask(newValue.getTask(), taskSpeedup.speedupPriceFormula, taskSpeedup.speedupPrice.type.get());
		}
	}

}
