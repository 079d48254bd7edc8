/*
 * Wraps a single SystemTimeTask in a Holder and serves as that task's Runnable, so subclasses only
 * implement exec. Scheduling cancels any held task, registers a new one with a manager and listens
 * to its state. When that state becomes null, CANCELLED or FINISHED, cancel drops the listener and
 * the reference. run clears the holder before calling exec, so exec may reschedule. save and load
 * persist the task time through DataIO, and the progress and timing getters fall back to fixed
 * values when no task is held.
 */
package com.cm.gfarm.api.zoo.model.quests;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.TaskState;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.ProgressFloat;

public abstract class SystemTimeTaskWrapper extends AbstractEntity implements Runnable, HolderListener<TaskState>, ProgressFloat {

    public final Holder<SystemTimeTask> task = Holder.Impl.create();
    /**
     * True only while exec runs; the finally block resets it even if exec throws.
     */
    boolean running;
    public Callable.CR<SystemTimeTaskManager> managerFactory;
    
    public SystemTimeTaskWrapper() {
    }

    public SystemTimeTaskWrapper(Callable.CR<SystemTimeTaskManager> managerFactory) {
        this.managerFactory = managerFactory;
    }

    public SystemTimeTask getTaskInstance() {
        return task.get();
    }

    /**
     * Cancelling first means the wrapper never keeps a previous task or listens to two tasks at
     * once.
     */
    public void scheduleAfter(SystemTimeTaskManager manager, long duration, long delay) {
        cancel();
        
        SystemTimeTask t = manager.addAfter(this, duration, delay);
        t.state.addListener(this);
        task.set(t);
    }

    public void scheduleAfterSec(SystemTimeTaskManager manager, long duration, float delaySec) {
        // Seconds become milliseconds by truncation, so 1.25 gives a delay of 1250.
        scheduleAfter(manager, duration, (long) (delaySec * 1000f));
    }

    public void scheduleAfterSecWithTotalDuration(SystemTimeTaskManager manager, float delaySec) {
        // The same millisecond value serves as duration and delay, so 2.5 seconds gives 2500 for
        // both.
        scheduleAfter(manager, (long) (delaySec * 1000f), (long) (delaySec * 1000f));
    }
    
    public void scheduleAfterSec(long delay, float delaySec) {
        // Overloads without a manager argument need managerFactory set.
        scheduleAfterSec(managerFactory.call(), delay, delaySec);
    }
    
    public void scheduleAfterSecWithTotalDuration(float delaySec) {
        scheduleAfterSecWithTotalDuration(managerFactory.call(), delaySec);
    }

    public void cancel () {
        SystemTimeTask t = task.get();
        if (t != null) {
            if (t.state.getListeners().contains(this)) {
                t.state.removeListener(this);
            }
            // The underlying task is cancelled only while pending or paused; the holder is cleared
            // either way.
            if (t.isPending() || t.isPaused()) {
                t.cancel();
            }
            task.setNull();
        }
    }

    @Override
    public final void run() {
        SystemTimeTask t = task.get();
        if (t.state.getListeners().contains(this)) {
            t.state.removeListener(this);
        }
        // Clearing before exec means isPending reports false during exec, and a scheduleAfter made
        // from exec is kept afterwards.
        task.setNull();
        running = true;
        try {
            exec ();
        } finally {
            running = false;
        }
    }
    
    public abstract void exec ();
    
    public boolean isPending() {
        SystemTimeTask t = task.get();
        return t != null && t.isPending();
    }
    
    public boolean isPaused() {
        SystemTimeTask t = task.get();
        return t != null && t.isPaused();
    }
    
    public boolean isPendingOrPaused () {
        return isPending() || isPaused();
    }

    /**
     * pause, resume and resumeWithOriginalTime require a held task.
     */
    public void pause() {
        getTaskInstance().pause();
    }

    public void resume() {
        getTaskInstance().resume();
    }

    public void resumeWithOriginalTime() {
        getTaskInstance().resumeWithOriginalTime();
    }
    
    public boolean isRunning () {
        return running;
    }
    
    @Override
    public String toString() {
        return String.valueOf(task.get());
    }
    
    public void save(DataIO output) {
        output.writeTaskTime(task.get());
    }
    
    public void load (SystemTimeTaskManager manager, DataIO input, long dDuration, long dTimestamp) {
        // A null manager falls back to managerFactory, which must then be set. The held task is
        // cancelled before reading, and a null from readTaskTime leaves no task held.
        if (manager == null) {
            LangHelper.validate(managerFactory != null);
            manager = managerFactory.call();
        }
        cancel();
        SystemTimeTask t = input.readTaskTime(manager, this, dDuration, dTimestamp);
        task.set(t);
        if (t != null) {
            t.state.addListener(this);
        }
    }
    
    public void load (DataIO input, long dDuration, long dTimestamp) {
        load(managerFactory.call(), input, dDuration, dTimestamp);
    }

    public void load (DataIO input, long dDuration, float dTimestampSec) {
        // Turns a seconds offset into an absolute millisecond time, so 1.5 gives systime() + 1500.
        load(input, dDuration, systime() + (long)(dTimestampSec * 1000f));
    }
    
    public void load (SystemTimeTaskManager manager, DataIO input) {
        load(manager, input, 0, 0);
    }
    
    public void saveWithDuration(DataIO output) {
        SystemTimeTask t = task.get();
        // -1 marks a missing task, matching getDuration; loadWithDuration must read this long
        // before the task time.
        output.writeLong(t != null ? t.getDuration() : -1);
        save(output);
    }
    
    public void loadWithDuration(DataIO input) {
        loadWithDuration(input, null);
    }
    
    public void loadWithDuration(DataIO input, SystemTimeTaskManager manager) {
        long dDuration = input.readLong();
        // The stored duration also serves as the offset from now for the timestamp.
        load(manager, input, dDuration, systime() + dDuration);
    }
    
    @Override
    public void beforeSet(HolderView<TaskState> holder, TaskState newState, TaskState oldState) {
    }
    
    @Override
    public void afterSet(HolderView<TaskState> holder, TaskState newState, TaskState oldState) {
        // Any terminal or cleared state drops the listener and the held reference.
        if (newState == null || newState == TaskState.CANCELLED || newState == TaskState.FINISHED) {
            cancel();
        }
    }
    
    public float getTimeLeftSec() {
        SystemTimeTask t = task.get();
        // NaN means no task is held.
        return t == null ? Float.NaN : t.getTimeLeftSec();
    }

    public void schedule(long duration, long timestamp) {
        // timestamp is absolute; the delay is its distance from systime().
        scheduleAfter(managerFactory.call(), duration, timestamp - systime());
    }
    
    protected float getProgressMinNoTask() {
        return 0f;
    }
    
    protected float getProgressMaxNoTask() {
        return 1f;
    }
    
    /**
     * With no task, the defaults report full progress, value 1 in the range 0 to 1; subclasses can
     * override them.
     */
    protected float getProgressValueNoTask() {
        return 1f;
    }
    
    @Override
    public float getProgressMin() {
        SystemTimeTask t = task.get();
        return t != null ? t.getProgressMin() : getProgressMinNoTask();
    }

    @Override
    public float getProgressMax() {
        SystemTimeTask t = task.get();
        return t != null ? t.getProgressMax() : getProgressMaxNoTask();
    }

    @Override
    public float getProgressValue() {
        SystemTimeTask t = task.get();
        return t != null ? t.getProgressValue() : getProgressValueNoTask();
    }
    
    @Override
    public float getProgressNormal() {
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    public long getDuration() {
        SystemTimeTask task = this.task.get();
        return task == null ? -1 : task.getDuration();
    }
    
    public void setDuration(long duration) {
        SystemTimeTask task = this.task.get();
        if (task != null) {
            task.setDuration(duration);
        }
    }
}
