/*
 * Game-time variant of the unit task wrapper. It schedules through the owning unit's schedule or
 * scheduleAfter with itself as the callback. It reports the target time, the seconds left and the
 * progress of a pending task, falling back to 0, NaN or null when none is pending.
 */
package lorvario.common.api.unit;

import lorvario.util.lang.Callable;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Scheduled task wrapper for UnitData.
 */
public final
class UnitTimeTaskWrapper extends UnitTaskWrapper<UnitTimeTask> {


    public
    UnitTimeTaskWrapper(UnitData unitData) {
        super(unitData);
    }

    /**
     * @return  0 or Time.time
     */
    public
    float getTimeOr0() {
        return isPending() ? task.get().getTask().getTime() : 0;
    }


    /**
     * @return Float.NaN if not pending.
     */
    public
    float getTimeLeftSec() {
        return isPending() ? task.get().getTask().getTimeLeftSec() : Float.NaN;
    }

    @Override
    public
    String toString() {
        UnitTimeTask t = task.get();
        // Checked in order: no task gives "empty", a running task gives "running", and otherwise
        // the seconds left.
        return t == null ? "empty" : isRunning() ? "running" : String.format("%.2f sec left", t.getTask().getTimeLeftSec());
    }

    public
    void schedule(Callable.CP<Unit> callback, float timeAfter) {
        schedule(unitData.getUnit().schedule(this, timeAfter), callback);
    }

    public
    void scheduleAfter(Callable.CP<Unit> callback, float timeAfter) {
        schedule(unitData.getUnit().scheduleAfter(this, timeAfter), callback);
    }

    public
    ProgressFloat getProgress() {
        return isPending() ? task.get() : null;
    }
}
