/*
 * Presents one bound Profit as an observable view model. run() copies the model's amount,
 * remaining time, collectible flag and rate into local holders, then reschedules itself on the
 * unit's time-task manager, so the holders are refreshed periodically for as long as the object
 * stays bound. Binding registers listeners on the model's task, time and limit holders that call
 * run() after each change, and does one immediate refresh; unbinding removes those listeners and
 * cancels the pending refresh. The object doubles as its own ProgressFloat, running from 0 to the
 * model's limit with the current amount as the value.
 */
package com.cm.gfarm.api.zoo.model.profits.impl;

import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.profits.ProfitSelection;
import com.cm.gfarm.api.zoo.model.profits.Profits;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.model.UnitSystemTimeTask;
import lorvario.context.impl.annotations.Configured;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class ProfitSelectionImpl extends Bindable.Impl<Profit> implements ProfitSelection, Runnable, ProgressFloat {

    /**
     * Delay handed to the time-task manager between two periodic refreshes in run().
     */
    @Configured
    public float       updateInterval = 1f;
    private TimeTask   updateTask;
    final MIntHolder   amount         = new MIntHolder();
    final MFloatHolder remainingTime  = new MFloatHolder();
    final MBooleanHolder collectible = new MBooleanHolder();
    final MFloatHolder speed = new MFloatHolder();
    
    /**
     * Each listener calls run() after its holder is set, so a change to the task, time or limit
     * refreshes the holders at once instead of at the next periodic tick.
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
        // Fills the holders immediately so they are valid as soon as binding finishes.
        run();
    }

    @Override
    protected void onUnbind(Profit model) {
        model.task.task.removeListener(taskListener);
        model.time.removeListener(timeListener);
        model.limit.removeListener(limitListener);
        // Cancels the self-scheduled refresh, because run() asserts that the object is still
        // bound.
        updateTask = Task.cancelSafe(updateTask);
        super.onUnbind(model);
    }

    @Override
    public void run() {
        assert isBound();
        // Drops any pending refresh first, so that a listener-triggered call and the periodic call
        // leave only one task queued.
        updateTask = Task.cancelSafe(updateTask);
        int amountVal = model.getAmount();
        amount.setInt(amountVal);
        remainingTime.setFloat(model.getRemainingTime());
        collectible.setBoolean(model.isCollectible());
        float rate = model.getRate();
        speed.setFloat(rate);
        
        TimeTaskManager taskManager = model.getUnit().getManager().getTimeTaskManager();
        // Self-rescheduling keeps the refresh loop running until onUnbind cancels it.
        updateTask = taskManager.addAfter(this, updateInterval);
    }
    
    @Override
    public ProgressFloat getProgress() {
        return this;
    }
    
    @Override
    public MFloatHolder getRemainingTime() {
        return remainingTime;
    }
    
    @Override
    public MIntHolder getAmount() {
        return amount;
    }

    @Override
    public void collect() {
        assert collectible.getBoolean();
        Profits pm = model.getZoo().getProfits();
        pm.collectProfit(model);
        // Refreshes right after collecting so the amount and collectible holders reflect the reset
        // production at once.
        run();
    }

    @Override
    public MBooleanHolder getCollectible() {
        return collectible;
    }

    @Override
    public Profit getProfit() {
        return model;
    }

    @Override
    public float getProgressValue() {
        assert isBound();
        return amount.getFloat();
    }

    @Override
    public float getProgressMin() {
        assert isBound();
        return 0;
    }

    @Override
    public float getProgressMax() {
        assert isBound();
        // The limit is the top of the range and the amount is the value, so an amount of 25
        // against a limit of 100 sits a quarter of the way along.
        return model.limit.getFloat();
    }

    @Override
    public MFloatHolder getSpeed() {
        return speed;
    }

    @Override
    public boolean isInProgress() {
        assert isBound();
        return model.isInProgress();
    }

    @Override
    public int getSpeedUnitPerMin() {
        // Scales the rate by 60 and truncates it, so a speed of 0.51 gives 30.6, which is reported
        // as 30.
        return (int)(speed.getFloat() * 60f);
    }

    @Override
    public float getProgressNormal() {
        return ProgressFloat.Stub.getProgressNormal(this);
    }
    
}
