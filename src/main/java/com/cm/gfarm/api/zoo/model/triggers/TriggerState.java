/*
 * Holds the changing progress of one trigger by pairing a TriggerInfo with a fulfilled flag and a
 * completed count. Progress is reported between 0 and info.amount. reset clears everything so the
 * object can be pooled, and save and load persist only the two holders, so info must be assigned
 * separately after loading.
 */
package com.cm.gfarm.api.zoo.model.triggers;

import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class TriggerState<T extends TriggerInfo> extends PooledData implements DataSerializer, ProgressFloat {

    /**
     * Not serialized; every progress and text method dereferences it, so it must be set before
     * they are called.
     */
    public T info;

    public final MBooleanHolder fulfilled = new MBooleanHolder(false);
    public MIntHolder completed = new MIntHolder(0);

    @Override
    public void reset() {
        super.reset();

        info = null;
        fulfilled.reset();
        completed.reset();
    }

    public boolean isFulfilled() {
        return fulfilled.getBoolean();
    }

    public int getCompleted() {
        return completed.getInt();
    }

    public StringBuilder getCompletionText() {
        // Example: completed 7 with amount 5 gives the text "7/5".
        return StringHelper.clearSB().append(completed.getInt()).append('/').append(info.amount);
    }

    @Override
    public float getProgressValue() {
        // Capped at amount, so 7 of 5 reports 5 while the completion text still shows 7.
        return Math.min(completed.getFloat(), info.amount);
    }

    @Override
    public float getProgressMin() {
        return 0;
    }

    @Override
    public float getProgressNormal() {
        return Stub.getProgressNormal(this);
    }

    @Override
    public float getProgressMax() {
        return info.amount;
    }

    public void setCompleted(int completed) {
        this.completed.setInt(completed);
    }

    public void addCompleted(int increment) {
        this.completed.add(increment);
    }

    public void setFulfilled(boolean fulfilled) {
        this.fulfilled.setBoolean(fulfilled);
    }

    @Override
    public void save(DataIO out) {
        // load must read the holders in this same order.
        out.writeHolder(fulfilled);
        out.writeHolder(completed);
    }

    @Override
    public void load(DataIO in) {
        in.readHolder(fulfilled);
        in.readHolder(completed);
    }

}
