/*
 * Runnable wrapper around one system time task, scheduled through the adapter's task manager and
 * cancelled through clear.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.AbstractEntity;

public abstract class SystemTaskAdapter extends AbstractEntity implements Runnable {

	public SystemTaskAdapter(ZooAdapter a) {
		this.adapter = a;
	}

	public transient ZooAdapter adapter;
	public SystemTimeTask task;

	public void clear() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	public void schedule(long after, long interval) {
		// Cancels any earlier schedule first, so only the latest one stays active.
		clear();
		task = adapter.systemTimeTaskManager.add(this, after, interval);
	}

	public abstract void onRun();

	@Override
	public final void run() {
		// Drops the task reference before onRun, so onRun can call schedule again.
		task = null;
		onRun();
	}
}
