/*
 * Wraps a one-shot delayed action around TimeTaskManager. Binding schedules this object as the
 * Runnable after delay seconds, unbinding cancels it, and subclasses put the work in exec.
 * taskHolder mirrors the current task for observers, and the progress methods read 0 while nothing
 * is scheduled.
 */
package lorvario.common.api.time.model;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.ProgressFloat;

public class TimeTaskWrapper extends BindableImpl<TimeTaskManager> implements Runnable, ProgressFloat {

    public TimeTask task;

    /**
     * NaN makes schedule() do nothing, so binding alone starts no task.
     */
    public float delay = Float.NaN;

    public final Holder<TimeTask> taskHolder = LangHelper.holder();

    ProgressFloat inverseProgress;

    public TimeTaskWrapper() {
    }

    @Override
    protected void onBind(TimeTaskManager model) {
        super.onBind(model);
        schedule();
    }

    @Override
    protected void onUnbind(TimeTaskManager model) {
        cancel();
        super.onUnbind(model);
    }

    @Override
    public final void run() {
        // The task is captured first: if exec rescheduled, this.task is the new task and must not
        // be cleared.
        TimeTask task = this.task;
        exec();

        if(task == this.task) {
            taskHolder.set(this.task = null);
        }
    }

    public void exec() {
    }

    public void cancel() {
        // cancelSafe always returns null, so task and the holder are both cleared even when
        // nothing was pending.
        task = TimeTask.cancelSafe(task);
        taskHolder.set(task);
    }

    public void schedule() {
        schedule(delay);
    }

    public void schedule(float delay) {
        if (!Float.isNaN(delay)) {
            // The earlier task is cancelled first, so rescheduling replaces a pending task instead
            // of adding a second one.
            cancel();
            task = model.addAfter(this, delay);
            taskHolder.set(task);
        }
    }

    @Override
    public float getProgressValue() {
        return task == null ? 0 : task.getProgressValue();
    }

    @Override
    public float getProgressNormal() {
        return task == null ? 0 : task.getProgressNormal();
    }

    @Override
    public float getProgressMin() {
        return task == null ? 0 : task.getProgressMin();
    }

    @Override
    public float getProgressMax() {
        return task == null ? 0 : task.getProgressMax();
    }

    public ProgressFloat getInverseProgress() {
        if(inverseProgress == null) {
            inverseProgress = new ProgressFloat.Inverse(this);
        }
        return inverseProgress;
    }

    @Override
    public String toString() {
        return StringHelper.clearSB().append("task=").append(task).toString();
    }
}
