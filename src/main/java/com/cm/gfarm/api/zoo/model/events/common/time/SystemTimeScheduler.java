/*
 * Schedules on the system-time task manager, turning second delays into milliseconds and saving or
 * restoring the task's timing through DataIO. Each path that sets a new task cancels the old one
 * first and listens only to a non-null result.
 */
package com.cm.gfarm.api.zoo.model.events.common.time;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.util.io.dataio.DataIO;

public class SystemTimeScheduler extends AbstractTimeScheduler<SystemTimeTask, SystemTimeTaskManager> {
    
    public SystemTimeScheduler() {
        this(false);
    }
    
    public SystemTimeScheduler(boolean autoSchedule) {
        super(autoSchedule);
    }
    
    /**
     * Takes millisecond values directly, bypassing the period-based conversion in _schedule.
     */
    public void schedule(long delay, long delta) {
        cancel();
        task = model.add(this, delay, delta);
        task.state.addListener(this);
    }
    
    @Override
    protected SystemTimeTask _schedule(float delaySec) {
        // A delaySec of 2.5 gives 2500 ms; with period {5, 10} delta becomes 10000 ms, otherwise
        // it equals the delay.
        long delay = (long) (delaySec * 1000);
        long delta = period != null ? (long) (period[1] * 1000) : delay;
        return model.addAfter(this, delta, delay);
    }
    
    @Override
    public void save(DataIO dataIO) {
        dataIO.writeTaskTime(task);
    }

    @Override
    public void load(DataIO dataIO) {
        cancel();
        task = dataIO.readTaskTime(model, this, 0L);
        // readTaskTime can yield null, which leaves the scheduler with no task.
        if (task != null) {
            task.state.addListener(this);
        }
    }
    
    public void load(DataIO dataIO, long delay) {
        cancel();
        task = dataIO.readTaskTime(model, this, delay, systime() + delay);
        if (task != null) {
            task.state.addListener(this);
        }
    }

}
