/*
 * Presents a bound `Profit` to the view by copying its amount, remaining time, collectible flag
 * and rate into observable holders. `run` refreshes these values and schedules itself again after
 * `updateInterval`, and it is also called when the profit's limit, time or task holder changes.
 * Binding registers the listeners and refreshes at once. Unbinding removes the listeners and
 * cancels the scheduled refresh, so a detached profit is never read again. The progress interface
 * maps the amount onto a range from 0 to the profit's limit.
 */
package com.cm.gfarm.api.zoo.model.profits;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.UnitSystemTimeTask;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class ProfitSelection
    extends BindableImpl<Profit> implements Runnable, ProgressFloat {
    
    private TimeTask updateTask;
    
    /**
     * Passed to the time task manager as the delay before the next refresh.
     */
    public float updateInterval = 1;

    public final MIntHolder amount = new MIntHolder();

    public final MFloatHolder remainingTime = new MFloatHolder();

    public final MBooleanHolder collectible = new MBooleanHolder();

    public final MFloatHolder speed = new MFloatHolder();

    /**
     * All three listeners call `run`, so any change to the limit, duration or timer refreshes the
     * holders at once.
     */
    final HolderListener<MInt> limitListener = HolderListener.Adapter.createAfterSetCallback(this);
    final HolderListener<MFloat> timeListener = HolderListener.Adapter.createAfterSetCallback(this);
    final HolderListener<UnitSystemTimeTask> taskListener = HolderListener.Adapter.createAfterSetCallback(this);

    @Override
    protected void onBind(Profit model) {
        super.onBind(model);
        model.task.task.addListener(taskListener);
        model.time.addListener(timeListener, true);
        model.limit.addListener(limitListener, true);
        run();
    }

    @Override
    protected void onUnbind(Profit model) {
        model.task.task.removeListener(taskListener);
        model.time.removeListener(timeListener);
        model.limit.removeListener(limitListener);
        
        updateTask = Task.cancelSafe(updateTask);
        super.onUnbind(model);
    }

    @Override
    public void run() {
        // Cancelling the previous refresh first keeps at most one scheduled refresh per selection,
        // even when listeners and the timer both trigger `run`.
        updateTask = Task.cancelSafe(updateTask);

        int amountValue = model.getAmount();
        amount.setInt(amountValue);

        remainingTime.setFloat(model.getRemainingTime());

        collectible.setBoolean(model.isCollectible());

        float speedValue = model.getRate();
        speed.setFloat(speedValue);

        // Reschedules itself, so the values keep updating while the selection stays bound.
        updateTask = model.getUnit().getManager().getTimeTaskManager().addAfter(this, updateInterval);
    }

    /**
     * Checks the cached flag from the last refresh rather than asking the model, and refreshes
     * right after collecting so the holders show the emptied state.
     */
    public void collect() {
        if (collectible.getBoolean()) {
            model.getZoo().profits.collectProfit(model);
            run();
        }
    }

    public Profit getProfit() {
        return model;
    }

    @Override
    public float getProgressValue() {
        return amount.getFloat();
    }

    @Override
    public float getProgressMin() {
        return 0;
    }

    @Override
    public float getProgressMax() {
        return model.limit.getFloat();
    }

    public boolean isInProgress() {
        return model.isInProgress();
    }

    /**
     * Converts the per-second rate to a per-minute value and truncates it; 0.5 per second gives
     * 30.
     */
    public int getSpeedUnitPerMin() {
        return (int) (speed.getFloat() * 60);
    }

    @Override
    public float getProgressNormal() {
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    public ProgressFloat getProgress() {
        return this;
    }
}
