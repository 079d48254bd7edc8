/*
 * Base state for a queued unit of work: the owning TaskManager, the Runnable to run, a state
 * holder that listeners can watch, and any error the run threw. The control methods forward to the
 * manager, which moves the state through PENDING, PAUSED, RUNNING, FINISHED and CANCELLED.
 * TaskManager.add sets manager and reset clears it, so pause, resume, force and addTime need a
 * task that a manager still owns.
 */
package lorvario.common.api.time.model;

import java.util.concurrent.ScheduledFuture;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Allocation;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.ProgressFloat;

public abstract class Task extends AbstractEntity implements ProgressFloat {

    public transient Allocation alloc;
    public Exception error;
    public transient TaskManager<Task> manager;
    public transient Allocation resetAlloc;
    public transient Runnable runnable;

    public final Holder<TaskState> state = Holder.Impl.create();

    @Override
    public void reset() {
        // Listeners are cleared before the state, so a pooled task carries none of its previous
        // user's listeners into its next use.
        resetAlloc = Allocation.$();
        runnable = null;
        state.getListeners().clear();
        state.set(null);
        error = null;
        manager = null;
    }

    /**
     * Returns null so callers can write task = cancelSafe(task); a running, finished or cancelled
     * task is left alone.
     */
    public static <T extends Task> T cancelSafe(T task) {
        if (task != null && (task.isPending() || task.isPaused())) {
            task.cancel();
        }
        return null;
    }

    public static <T> ScheduledFuture<T> cancelSafe(ScheduledFuture<T> future) {
        if (future != null && !future.isCancelled() && !future.isDone()) {
            // Passing false lets a run already in progress finish instead of interrupting it.
            future.cancel(false);
        }
        return null;
    }

    @Deprecated
    public HolderView<TaskState> state() {
        return state;
    }

    public Exception getError() {
        return error;
    }

	public boolean statusEquals(TaskState status) {
		return state.get() == status;
	}
    public boolean isPending() {
        return statusEquals(TaskState.PENDING);
    }

    public boolean isPaused() {
        return statusEquals(TaskState.PAUSED);
    }

    public boolean isRunning() {
        return statusEquals(TaskState.RUNNING);

    }

    public boolean isFinished() {
        return statusEquals(TaskState.FINISHED);
    }

    public void cancel() {
        if (manager != null) {
            manager.cancel(this);
        }
    }

    public void pause() {
        manager.pause(this);
    }

    public void resume() {
        manager.resume(this, false);
    }

    public void resumeWithOriginalTime() {
        manager.resume(this, true);
    }

    public float getTimeLeftSec() {
        return manager == null ? Float.NaN : manager.getTimeLeftSec(this);
    }

    public void force() {
        // Leaves the queue as a task that update ran does, so it neither runs again nor stays for clearTasks.
        TaskManager<Task> m = manager;
        m.run(this);
        m.removeTask(this);
    }

    public void addTime(float sec) {
        manager.addTime(this, sec);
    }

    public void runAfter(float time) {
        // Shifts the due time so that exactly time seconds remain; for example, with 3 s left,
        // runAfter(5) adds 2 s.
        addTime(time - getTimeLeftSec());
    }

}
