/*
 * Queues SystemTimeTask objects taken from an injected pool and times them against systime(),
 * treating values as milliseconds; the float overload multiplies seconds by 1000. The base
 * TaskManager keeps the queue sorted by time through compare. The hooks here freeze the remaining
 * time on pause and rebuild the due time on resume.
 */
package lorvario.common.api.time.model;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;

public class SystemTimeTaskManager extends TaskManager<SystemTimeTask>  {

    public static final float MS_IN_SECOND = 1000;
    public static final long VOID_TIME = -1;

	@Autowired
	public Pool<SystemTimeTask> taskPool;

	public SystemTimeTask add(Runnable runnable, long duration, long time) {
		SystemTimeTask task = taskPool.get();
        task.created = systime();
		task.duration = duration;
		task.time = time;
		return add(task, runnable);
	}

	public SystemTimeTask add(Runnable runnable, long time) {
		return add(runnable, time - systime(), time);
	}

	/**
	 * duration is independent of delay, so progress covers only the last duration ms before time.
	 */
	public SystemTimeTask addAfter(Runnable runnable, long duration, long delay) {
        return add(runnable, duration, systime() + delay);
	}

	public SystemTimeTask addAfter(Runnable runnable, long delay) {
        return add(runnable, delay, systime() + delay);
	}

	public SystemTimeTask addAfter(Runnable runnable, float delay) {
		return addAfter(runnable, (long)(delay * MS_IN_SECOND));
	}

	@Override
	protected boolean isTimeToRun(SystemTimeTask task, Time time) {
		return task.time <= systime();
	}

	@Override
	public int compare(SystemTimeTask t1, SystemTimeTask t2) {
		long d = t1.time - t2.time;
		return d == 0 ? 0 : d < 0 ? -1 : 1;
	}

	@Override
	protected void dispose(SystemTimeTask task) {
		taskPool.put(task);
	}

	@Override
	protected void onPause(SystemTimeTask task) {
		// Stores the remaining ms at pause; getTimeLeftSec reads this instead of the clock until
		// resume sets VOID_TIME.
		task.timeLeft = task.time - systime();
	}

	@Override
	protected void onResume(SystemTimeTask task, boolean originalTime) {
		if (!originalTime) {
            task.time = task.timeLeft + systime();
        }
        task.timeLeft = VOID_TIME;
	}

    @Override
    float getTimeLeftSec(SystemTimeTask task) {
        // For example, time 5000 and systime 3500 on a task that is not paused give 1500 ms,
        // returned as 1.5.
        long dt = task.timeLeft != VOID_TIME
                ? task.timeLeft
                : task.time - systime();
        return dt / MS_IN_SECOND;
    }

    @Override
    public void addTime(SystemTimeTask task, float sec) {
        task.time += (long)(sec*MS_IN_SECOND);
        // The changed time can move the task past others, so the queue must be re-sorted.
        tasks.sort(this);
    }

}
