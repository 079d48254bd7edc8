/*
 * Schedules TimeTask objects in float seconds on the bound Time model's clock, drawing them from a
 * pool built here. add takes an absolute due time, addAfter adds a delay to the model's current
 * time, and add(runnable) uses delay 0. Pausing stores the seconds left in timeLeft, and NaN there
 * means the task is not paused.
 */
package lorvario.common.api.time.model;

import lorvario.common.api.pool.model.FastPool;
import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.Callable;

public class TimeTaskManager extends TaskManager<TimeTask> {
	
	public Pool<TimeTask> taskPool = FastPool.create(TimeTask.class, new Callable.CR<TimeTask>() {

		@Override
		public TimeTask call() {
			return new TimeTask();
		}
	});
	
	public TimeTask add(Runnable runnable, float sec) {
		TimeTask task = taskPool.get();
		task.created = model.getTime();
		task.time = sec;
		return add(task, runnable);
	}
	
	public TimeTask add(Runnable runnable) {
		return addAfter(runnable, 0);
	}

	public TimeTask addAfter(Runnable runnable, float delay) {
		return add(runnable, model.getTime() + delay);
	}

	@Override
	public int compare(TimeTask t1, TimeTask t2) {
		// Returns only the sign, so a difference below 1 still orders correctly instead of
		// truncating to 0.
		float d = t1.time - t2.time;
		return d == 0 ? 0 : (d < 0 ? -1 : 1);
	}

	@Override
	protected void dispose(TimeTask task) {
		taskPool.put(task);
	}

	@Override
	protected boolean isTimeToRun(TimeTask task, Time model) {
		return task.time <= model.getTime();
	}

	@Override
	protected void onPause(TimeTask task) {
		task.timeLeft = task.time - model.getTime();
	}

	@Override
	protected void onResume(TimeTask task,  boolean originalTime) {
		if (!originalTime) {
            task.time = model.getTime() + task.timeLeft;
        }
        task.timeLeft = Float.NaN;
		tasks.sort(this);
	}

    @Override
    float getTimeLeftSec(TimeTask task) {
        // For example, a task due at 12.5 with model time 10 gives 2.5; a paused task returns its
        // frozen timeLeft.
        return Float.isNaN(task.timeLeft)
                ?  task.time - model.getTime()
                : task.timeLeft;
    }

    @Override
    public void addTime(TimeTask task, float sec) {
        task.time += sec;
        tasks.sort(this);
    }

}
