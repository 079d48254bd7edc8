/*
 * Adds delayed selection to a single selection: selectMode records the wanted item, then either
 * runs the shared runnable at once or schedules it on the injected time task manager. Each new
 * request and each unbind cancel any scheduled task first, so at most one deferred selection is
 * pending.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.selection;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.registry.Registry;

public class TabSingleSelection<E extends Selectible> extends SingleSelection<E>
{

	private E pendingMode;

	private TimeTask selectModeTask;

	@Configured
	public TimeTaskManager timeTaskManager;

	private Runnable selectModeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Cleared before selecting so the field never holds a task that has already fired.
			selectModeTask = null;
			select(pendingMode);
		}
	};

	@Override
	protected void onUnbind(Registry<E> source)
	{
		super.onUnbind(source);
		if (selectModeTask != null)
		{
			TimeTask.cancelSafe(selectModeTask);
			selectModeTask = null;
		}
	}

	public void selectMode(E mode)
	{
		selectMode(mode, 0);
	}

	public void selectMode(E mode, float delay)
	{
		if (selectModeTask != null)
		{
			TimeTask.cancelSafe(selectModeTask);
			selectModeTask = null;
		}
		pendingMode = mode;
		if (delay == 0)
		{
			selectModeRunnable.run();
		}
		else
		{
			selectModeTask = timeTaskManager.addAfter(selectModeRunnable, delay);
		}
	}

}
