/*
 * Pooled per-unit scheduled action that holds a payload (event, message, runnable, or callable
 * with param) and the underlying Task. State queries are delegated to that Task. Both cancel and
 * run forward to the unit's manager, which detaches the action, delivers its payload and pools it.
 */
package lorvario.common.api.unit;

import lorvario.common.api.time.model.Task;
import lorvario.util.lang.Callable;

public class UnitTaskImpl<T extends Task> extends AbstractUnitData implements Runnable, UnitTask<T> {
	Callable.CP callable;
	AbstractUnitEvent event;
    T task;
	AbstractUnitMessage message;
	Object param;
	Runnable runnable;

	@Override
	public void cancel() {
		unit.manager.cancelTask(this);
	}

	@Override
	public T getTask() {
		return task;
	}

	@Override
	public boolean isPending() {
		return task.isPending();
	}

	@Override
	public boolean isRunning() {
		return task.isRunning();
	}

	@Override
	public void reset() {
		super.reset();
		task=null;
		message = null;
		event = null;
		runnable = null;
		callable = null;
		param = null;
	}

	@Override
	public void run() {
		unit.manager.executeTask(this);
	}

}
