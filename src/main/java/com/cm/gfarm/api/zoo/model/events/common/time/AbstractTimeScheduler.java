/*
 * Keeps at most one task from the bound task manager (model) and is itself the Runnable that task
 * runs. scheduleAfter cancels any current task, gets a new one from the subclass's _schedule and
 * listens to its state, so afterSet can drop the task once it is cancelled, finished or cleared.
 * When the task fires, run() records how late it ran, clears the task, calls the exec hook and,
 * with autoSchedule, starts the next random delay. The task field is the shared state: null means
 * nothing is scheduled.
 */
package com.cm.gfarm.api.zoo.model.events.common.time;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TaskManager;
import lorvario.common.api.time.model.TaskState;
import lorvario.util.io.DataSerializer;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public abstract class AbstractTimeScheduler<T extends Task, M extends TaskManager<T>> extends BindableImpl<M> implements Runnable, DataSerializer, HolderListener<TaskState> {
    
    public T            task;
    /**
     * Seconds the most recent task fired past its due time, set in run().
     */
    public float        taskOverdueSec;
    
    /**
     * Delay range handed to rnd by schedule(); SystemTimeScheduler also reads period[1], so it
     * needs at least two entries there.
     */
    public float[]      period;
    public Randomizer   rnd;
    
    public boolean      autoSchedule;
    
    
    public AbstractTimeScheduler(boolean autoSchedule) {
        this.autoSchedule = autoSchedule;
    }

    public void schedule() {
        // Needs both rnd and period to be set before the first call.
        scheduleAfter(rnd.randomFloat(period));
    }
    
    public void scheduleAfter(float delaySec) {
        // Cancelling first keeps a single task and a single listener attached at any time.
        cancel();
        task = _schedule(delaySec);
        task.state.addListener(this);
    }
    
    protected abstract T _schedule(float delaySec);
    
    public void scheduleIfNotPending() {
        if (!isPending()) {
            schedule();
        }
    }
    
    public void cancel() {
        if (task != null) {
            task.state.removeListener(this);
            task = Task.cancelSafe(task);
        }
    }
    
    public final void run() {
        // afterSet cancels whatever task is current, not the one whose state changed, so the old
        // task's listener is detached first; otherwise a later state change on it could cancel the
        // task that schedule() creates below.
        task.state.removeListener(this);
        // Math.abs turns a time left of, for example, -0.4 s into an overdue value of 0.4 s.
        taskOverdueSec = Math.abs(task.getTimeLeftSec());
        task = null;
        exec();
        if (autoSchedule) {
            schedule();
        }
    }
    
    /** inner logic */
    public void exec() {
    }
    
    public boolean isPending() {
        return task != null && task.isPending();
    }
    
    public float getTimeLeftSec() {
        // NaN stands for no task; reschedule uses it to skip.
        return task == null ? Float.NaN : task.getTimeLeftSec();
    }
    
    /**
     * With 10 s left and delaySec 5 the task is replaced by one due after 15 s; with no task
     * nothing happens.
     */
    public void reschedule(float delaySec) {
        float timeLeftSec = getTimeLeftSec();
        if (!Float.isNaN(timeLeftSec)) {
            scheduleAfter(timeLeftSec + delaySec);
        }
    }
    
    @Override
    public String toString() {
        return String.format("task=%s", task);
    }
    
    public boolean isPaused() {
        return task != null && task.isPaused(); 
    }
    
    public boolean isScheduled() {
        return isPaused() || isPending();
    }
    
    /**
     * pause and resume need a current task; they do not check for null.
     */
    public void pause() {
        task.pause();
    }
    
    public void resume() {
        task.resume();
    }

    @Override
    public void afterSet(HolderView<TaskState> holder, TaskState newValue, TaskState oldValue) {
        // When the state becomes null, CANCELLED or FINISHED, the scheduler drops its task and
        // listener.
        if (newValue == null || newValue == TaskState.CANCELLED || newValue == TaskState.FINISHED) {
            cancel();
        }
    }

    @Override
    public void beforeSet(HolderView<TaskState> holder, TaskState newValue, TaskState oldValue) {
    }

}
