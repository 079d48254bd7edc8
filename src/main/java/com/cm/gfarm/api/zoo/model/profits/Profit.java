/*
 * Tracks one timed resource accumulation on a building: `limit` is the most that can accrue,
 * `time` is the run length in seconds, and `task` times the run. While the task is pending, the
 * collectable amount grows linearly from zero up to `limit`, and once `completed` is set the full
 * `limit` is reported. Collecting, pausing, completing and reading the reset timer all delegate to
 * the owning `Profits`, so `profits` must be assigned before those calls. `cycles` against
 * `maxCycles` decides when the building has run out of stock.
 */
package com.cm.gfarm.api.zoo.model.profits;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;

public class Profit
        extends ZooUnitComponent {

    public transient Profits profits;

    public ResourceType type;
    public transient Building building;
    public final MIntHolder limit = new MIntHolder(0);;
    public final UnitSystemTimeTaskWrapper task = new UnitSystemTimeTaskWrapper(this);
    public final MFloatHolder time = new MFloatHolder(Float.NaN);;
    public final MBooleanHolder completed = new MBooleanHolder(false);

    public String buildingProfitBubble;
    public int maxCycles;
    public int cycles;

    public Profit() {
    }

    @Override
    public void reset() {
        super.reset();
        profits = null;
        completed.reset();
        limit.reset();        
        time.reset();
        task.reset();
        maxCycles = 0;
        cycles = 0;
        building = null;
        type = null;
    }	

    public boolean isCompleted() {
        return completed.getBoolean();
    }

    public long getEndTime() {
        return task.getTimeOr0();
    }

    public boolean isInProgress() {
        return task.isPending();
    }

    /**
     * A completed profit reports the full limit, and an idle one reports 0. While running, with
     * limit 100 and time 50, the rate is 2 per second, so 20 s elapsed gives 40 and 60 s is capped
     * at 100; the cast truncates toward zero.
     */
    public int getAmount() {
        float result = limit.getFloat();
        if (!isCompleted()) {
            if (isInProgress()) {
                float rate = getRate();
                if (!Float.isNaN(rate)) {
                    float time = getElapsedTime();
                    if (!Float.isNaN(time)) {
                        result = Math.min(time * rate, result);
                    } else {
                        // Elapsed time is NaN when the task is no longer pending, so the amount
                        // falls back to 0.
                        result = 0;
                    }
                } else {
                    // The rate is NaN while `time` still holds its NaN default.
                    result = 0;
                }
            } else {
                result = 0;
            }
        }
        return (int) result;
    }

    /**
     * Derives the start as the task's end time minus the duration in milliseconds. For example,
     * with end 100000 and time 30, the start is 70000, and at systime 85500 the result is
     * 15500/1000 = 15. The long division drops the fraction, so whole seconds are returned.
     */
    public float getElapsedTime() {
        float result;
        if (isInProgress()) {
            long startTime = getEndTime() - time.getInt() * 1000L;
            result = (systime() - startTime) / 1000l;
        } else {
            result = Float.NaN;
        }
        return result;
    }

    public float getRemainingTime() {
        return isInProgress() ? task.getTimeLeftSec() : Float.NaN;
    }

    public boolean isCollectible() {
        return isCompleted();
    }

    /**
     * Amount per second. It is NaN until `time` is set, and a zero time gives infinity under float
     * division.
     */
    public float getRate() {
        return limit.getFloat() / time.getFloat();
    }

    public void collect() {
        profits.collectProfit(this);
    }

    public boolean pause(boolean value) {
        return profits.pause(this, value);
    }

    /**
     * After a reset both counters are 0, so this reports out of stock until `maxCycles` is given a
     * positive value.
     */
    public boolean isOutOfStock() {
        return cycles >= maxCycles;
    }

    public float getResetRemainingTime() {
        return profits.getResetRemainingTime();
    }
    
    /**
     * The pending timer is cancelled first so it cannot fire after `Profits` has already marked
     * this profit complete.
     */
    public void complete() {
        if (task.isPending()) {
            task.cancelTask();
        }
        profits.setProfitComplete(this);
    }

}
