/*
 * Schedules on the game-time task manager, passing delays in seconds unchanged. This scheduler
 * cannot be persisted: save and load both throw.
 */
package com.cm.gfarm.api.zoo.model.events.common.time;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;

public class TimeScheduler extends AbstractTimeScheduler<TimeTask, TimeTaskManager> {

    public TimeScheduler(boolean autoSchedule) {
        super(autoSchedule);
    }

    @Override
    protected TimeTask _schedule(float delaySec) {
        return model.addAfter(this, delaySec);
    }

    @Override
    public void save(DataIO dataIO) {
        LangHelper.throwNotAllowed();
    }

    @Override
    public void load(DataIO dataIO) {
        LangHelper.throwNotAllowed();
    }

}
