/*
 * Advances a clock by summing each step as whole millionths in a long and deriving the float time
 * from that sum, then notifies every listener.
 */
package lorvario.common.api.time.impl;

import lorvario.common.api.time.model.Time;

public class PreciseTimeImpl extends TimeImpl {

    public long multipliedTime;

    public long multiplier = 1000000;

    @Override
    public float update(float dt) {
        this.dt = dt;

        // The cast truncates toward zero: 1000000 * 0.0000015 gives 1.5, which is stored as 1.
        long multipliedDt = (long) (multiplier * dt);
        multipliedTime = multipliedTime + multipliedDt;
        time = (float) multipliedTime / multiplier;

        if (!listeners.isEmpty()) {
            for (Time.Listener listener : listeners) {
                listener.update(this);
            }
        }
        return time;
    }
}
