/*
 * Wraps one system-clock task for a unit data object and adds pause, resume and progress
 * reporting. Scheduling goes through the owning unit's scheduleOnSystemTime, with this wrapper as
 * the task's callback. Pause saves the milliseconds left, the task's duration and the callback,
 * then cancels the task. Resume schedules a new task with those values, counted from the current
 * system time. Progress getters delegate to the current task and return 0 when there is none.
 */
package lorvario.common.api.unit;

import lorvario.util.lang.Callable;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Scheduled task wrapper for UnitData.
 */
public final
class UnitSystemTimeTaskWrapper extends UnitTaskWrapper<UnitSystemTimeTask> implements ProgressFloat {

    /**
     * Milliseconds left when paused. A value above 0 is what marks the wrapper as paused, so
     * pausing with 0 or fewer ms left leaves it unpaused.
     */
    private long remainingTime;
    private long totalDuration;
    private Callable.CP<Unit> pausedCallback;

    public
    UnitSystemTimeTaskWrapper(UnitData unitData) {
        super(unitData);
    }

    @Override
    public
    void reset() {
        remainingTime = 0;
        totalDuration = 0;
        pausedCallback = null;
        super.reset();
    }

    /**
     * @return  0 or the task's system time.
     */
    public
    long getTimeOr0() {
        // This is the task's absolute system time, not a delay.
        return isPending() ? task.get().getTask().getTime() : 0;
    }


    /**
     * @return Float.NaN if not pending.
     */
    @SuppressWarnings({"NumericCastThatLosesPrecision", "LossyEncoding"})
    public
    float getTimeLeftSec() {
        // While paused no task exists, so the saved remainder is reported; 2500 ms gives 2.5.
        if (isPaused()) {
            return remainingTime / 1000f;
        }
        return isPending() ? task.get().getTask().getTimeLeftSec() : Float.NaN;
    }

    @Override
    public
    String toString() {
        UnitSystemTimeTask task1 = task.get();
        return task1 == null ? "empty" : String.format("%.2f sec left", task1.getTask().getTimeLeftSec());
    }

    /**
     * @return {@link lorvario.common.api.unit.UnitSystemTimeTask}
     */
    public
    UnitSystemTimeTask schedule(Callable.CP<Unit> callback, long duration, long time) {
        UnitSystemTimeTask task = unitData.getUnit().scheduleOnSystemTime(this, duration, time);
        schedule(task, callback);
        return task;
    }

    @SuppressWarnings({"NumericCastThatLosesPrecision", "LossyEncoding"})
    public
    UnitSystemTimeTask scheduleAfterSec(Callable.CP<Unit> callback, long duration, float timeAfterSec) {
        // The target is now plus the delay in ms; 1.5 sec gives now + 1500.
        return schedule(callback, duration, systime() + (long) (timeAfterSec * 1000));
    }

    @SuppressWarnings({"NumericCastThatLosesPrecision", "LossyEncoding"})
    public
    UnitSystemTimeTask scheduleAfterSecWithTotalDuration(Callable.CP<Unit> callback, float totalDurationSec) {
        long duration = (long) (totalDurationSec * 1000);
        return schedule(callback, duration, systime() + duration);
    }

    public
    void pause() {
        if (isPaused()) {
            return;
        }
        // The callback is saved before cancelTask clears it.
        remainingTime = getTimeOr0() - systime();
        UnitSystemTimeTask t = task.get();

        totalDuration = 0;
        if (t != null) {
            totalDuration = t.getTask().getDuration();
        }
        pausedCallback = callback;
        cancelTask();
    }

    public
    void resume() {
        long time = systime();
        long remainingTime = this.remainingTime;
        // Keeping the full duration lets progress span the whole task. A 10000 ms task paused with
        // 4000 ms left resumes with duration 10000 and ends at now + 4000; with no saved duration
        // the remainder is used.
        schedule(pausedCallback, totalDuration == 0 ? remainingTime : totalDuration,
                time + remainingTime);
        this.remainingTime = 0;
        this.pausedCallback = null;
    }

    public
    boolean isPaused() {
        return remainingTime > 0;
    }

    public
    long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public
    float getProgressValue() {
        return task.get() == null || task.get().getTask() == null ? 0 : task.get().getTask().getProgressValue();
    }


    @Override
    public
    float getProgressNormal() {
        return Stub.getProgressNormal(this);
    }

    @Override
    public
    float getProgressMin() {
        return task.get() == null || task.get().getTask() == null ? 0 : task.get().getTask().getProgressMin();
    }

    @Override
    public
    float getProgressMax() {
        return task.get() == null || task.get().getTask() == null ? 0 : task.get().getTask().getProgressMax();
    }
}
