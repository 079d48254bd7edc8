/*
 * Keeps the requested mode in pendingMode and applies it through one shared runnable, either at
 * once or after a delay through timeTaskManager. A newer request cancels an older delayed one, so
 * the last call wins.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.registry.Registry;

// SingleSelection that can defer selecting a mode by a delay
public class TabSingleSelection<E extends Selectible> extends SingleSelection<E> {


	/**
	 * Must be set before any call with a non-zero delay.
	 */
	public TimeTaskManager timeTaskManager;
	private E pendingMode;
	private TimeTask selectModeTask;

	public void selectMode(E mode) {
		selectMode(mode, 0);
	}

	public void selectMode(E mode, float delay) {
		selectModeTask = TimeTask.cancelSafe(selectModeTask);
		this.pendingMode = mode;
		// A delay of zero selects synchronously, without using timeTaskManager.
		if (delay == 0) {
			selectModeRunnable.run();
		} else {
			selectModeTask = timeTaskManager.addAfter(selectModeRunnable, delay);
		}
	}

	@Override
	protected void onUnbind(Registry<E> model) {
		super.onUnbind(model);
		if (selectModeTask != null) {
			// Unbinding cancels a delayed selection so that it no longer fires afterwards.
			selectModeTask = TimeTask.cancelSafe(selectModeTask);
			selectModeTask = null;
		}
	}

	private Runnable selectModeRunnable = new Runnable() {

		@Override
		public void run() {
			// Clears the handle first, so a later selectMode or unbind does not try to cancel a
			// task that has already run.
			selectModeTask = null;
			select(pendingMode);
		}
	};

}
