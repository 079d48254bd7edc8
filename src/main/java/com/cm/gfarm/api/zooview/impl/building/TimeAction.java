/*
 * Runs a per-tick action timed from when setTime was called: onUpdate receives the elapsed seconds
 * until stop removes the listener.
 */
package com.cm.gfarm.api.zooview.impl.building;

import lorvario.common.api.time.model.Time;

public class TimeAction implements Time.Listener {
    protected Time time;
    /**
     * A value of -1 marks the start as unset; update then stops instead of running.
     */
    protected float startTime = -1;

    protected void setTime(Time time) {
        this.time = time;
        startTime = time.getTime();
        time.addListener(this);
    }

    @Override
    public final void update(Time time) {
        if (startTime < 0) {
            stop();
            return;
        }
        float dt = time.getTime() - startTime;

        // Ticks that report a time before the start are skipped.
        if (dt >= 0) {
            onUpdate(dt);
        }
    }

    public void stop() {
        if (time != null) {
            time.removeListener(this);
            time = null;
        }
    }

    protected void onUpdate(float dt) {
    }
}
