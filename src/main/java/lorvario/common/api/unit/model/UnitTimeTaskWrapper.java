/*
 * Schedules unit-time tasks through the unit with itself as the task's callback, and reports the
 * pending task's progress, seconds left or time. It falls back to null, NaN or 0 when no task is
 * pending.
 */
package lorvario.common.api.unit.model;

import lorvario.util.lang.Callable;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Wrapper of a unit time task.
 */
public final class UnitTimeTaskWrapper extends UnitTaskWrapper<UnitTimeTask> {

	public UnitTimeTaskWrapper(UnitData unitData) {
		super(unitData);
	}

	public final ProgressFloat getProgress() {
		return isPending() ? task.get() : null;
	}

	public final float getTimeLeftSec() {
		return isPending() ? task.get().getTask().getTimeLeftSec() : Float.NaN;
	}

	public final float getTimeOr0() {
		// The 0L fallback widens to 0f for the float return.
		return isPending() ? task.get().getTask().getTime() : 0L;
	}

	public final void schedule(Callable.CP<Unit> callback, float sec) {
		UnitTimeTask task = unitData.getUnit().schedule(this, sec);
		schedule(task, callback);
	}

	public final void scheduleAfter(Callable.CP<Unit> callback, float sec) {
		UnitTimeTask task = unitData.getUnit().scheduleAfter(this, sec);
		schedule(task, callback);
	}

	/**
	 * Shows remaining time of the task.
	 */
	@Override
	public final String toString() {
		UnitTimeTask t = task.get();
		// Checks run in order: empty, then running, then seconds left on a pending task.
		return t == null ? "empty" : isRunning() ? "running" : String.format("%.2f sec left", t.getTask().getTimeLeftSec());
	}
}
