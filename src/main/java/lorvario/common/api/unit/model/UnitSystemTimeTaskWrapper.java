/*
 * Wraps a system-time unit task so it can be paused and resumed: pause keeps the milliseconds left
 * and the callback, then cancels; resume schedules again at now plus that remainder. remainingTime
 * doubles as the paused flag, positive meaning paused and zero meaning not.
 */
package lorvario.common.api.unit.model;

import lorvario.util.lang.Callable;

/**
 * Wrapper of a system time task that can be paused and resumed.
 */
public final class UnitSystemTimeTaskWrapper extends UnitTaskWrapper<UnitSystemTimeTask> {

	private Callable.CP<Unit> pausedCallback;
	private long remainingTime;

	public UnitSystemTimeTaskWrapper(UnitData unitData) {
		super(unitData);
	}

	public final long getRemainingTime() {
		return remainingTime;
	}

	public final float getTimeLeftSec() {
		// NaN is returned when the wrapper is neither paused nor holding a pending task.
		float timeLeftSec = Float.NaN;
		if (isPaused()) {
			timeLeftSec = remainingTime / 1000f;
		} else if (isPending()) {
			timeLeftSec = task.get().getTask().getTimeLeftSec();
		}
		return timeLeftSec;
	}

	public final long getTimeOr0() {
		return isPending() ? task.get().getTask().getTime() : 0L;
	}

	public final boolean isPaused() {
		return remainingTime > 0;
	}

	/**
	 * Internally cancels a task.
	 * 
	 */
	public final void pause() {
		if (!isPaused()) {
			assert isPending();
			// For example, a task due at 10500 with systime 10000 keeps 500 ms; a due or overdue
			// task gives zero or less, which the assert rejects and isPaused would read as not
			// paused.
			remainingTime = getTimeOr0() - systime();
			// Copied before cancelTask, which sets callback to null.
			pausedCallback = callback;
			assert remainingTime > 0;
			cancelTask();
		}
	}

	public final void resume() {
		assert isPaused();
		long resumeTime = systime() + remainingTime;
		// schedule runs cancelTask, but pausedCallback is a separate field and survives until
		// cleared below.
		schedule(pausedCallback, resumeTime);
		remainingTime = 0L;
		pausedCallback = null;
	}

	public final UnitSystemTimeTask schedule(Callable.CP<Unit> callback, long systemTime) {
		UnitSystemTimeTask task = unitData.getUnit().scheduleOnSystemTime(this, systemTime);
		schedule(task, callback);
		return task;
	}

	public final UnitSystemTimeTask scheduleAfterSec(Callable.CP<Unit> callback, float sec) {
		// For example, 1.5 sec adds 1500 ms; the cast drops any fraction of a millisecond.
		return schedule(callback, systime() + (long) (sec * 1000));
	}

	/**
	 * Shows remaining time to schedule.
	 */
	@Override
	public final String toString() {
		UnitSystemTimeTask t = task.get();
		return t == null ? "empty" : String.format("%.2f sec left", t.getTask().getTimeLeftSec());
	}

}
