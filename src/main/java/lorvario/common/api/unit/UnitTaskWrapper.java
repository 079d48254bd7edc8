/*
 * Holds at most one scheduled unit task and the callback to run for it; the wrapper itself is the
 * callable the task invokes. Scheduling cancels any earlier task first. call forwards to the
 * stored callback, then cancels and releases the task if it still reports running.
 */
package lorvario.common.api.unit;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

/**
 * Scheduled task wrapper for UnitData.
 */
public abstract
class UnitTaskWrapper<T extends UnitTask<?>> extends AbstractEntity implements Callable.CP<Unit> {

    public final transient Holder<T> task = Holder.Impl.create();
    public final transient UnitData unitData;
    protected transient Callable.CP<Unit> callback;

    public
    UnitTaskWrapper(UnitData unitData) {
        this.unitData = unitData;
    }

    public
    void cancelTask() {
        UnitTask t = task.get();
        // Only a pending task is cancelled, but the holder and callback are cleared in every case.
        if (t != null) {
            if (t.isPending()) {
                t.cancel();
            }
            task.setNull();
        }
        callback = null;
    }


    @Override
    public
    void reset() {
        task.setNull();
        callback = null;
    }

    @Override
    public final
    void call(Unit param) {
        T t = task.get();
        if (callback != null) {
            callback.call(param);
        }
        // After the callback, a task still reporting running is cancelled and released.
        if (isRunning()) {
            cancelTask();
        }
    }

    public
    T getTask() {
        return task.get();
    }

    protected
    void schedule(T task, Callable.CP<Unit> callback) {
        cancelTask(); // ensure previous task to be cancelled
        this.callback = callback;
        this.task.set(task);
    }


    /**
     * @return scheduled but not executed yet
     */
    public
    boolean isPending() {
        UnitTask<?> t = task.get();
        return t == null ? false : t.isPending();
    }


    public
    boolean isRunning() {
        UnitTask<?> t = task.get();
        return t == null ? false : t.isRunning();
    }


    public
    boolean isEmpty() {
        return task.isNull();
    }


}
