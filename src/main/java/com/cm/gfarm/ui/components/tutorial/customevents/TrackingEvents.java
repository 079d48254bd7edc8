/*
 * Base for tutorial trackers whose event must wait for a quiet moment before firing. A subclass
 * calls fireEventWhenPossible, which schedules run on the unit manager's time task manager. When
 * run executes and eventsNeeded holds, it fires only if the XP level is not animating and the
 * generator reports no controller, script step, dialog or touch. After a firing it unbinds if
 * needToBind now says no, otherwise it reschedules after 0.3. A blocked attempt retries after
 * getDelayBetweenEvents.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.time.model.TimeTask;
import lorvario.context.annotations.Info;

public abstract class TrackingEvents extends AbstractCustomEvents implements Runnable {

    /**
     * Null means nothing is scheduled. fireEventWhenPossible uses this to avoid scheduling a
     * second task.
     */
    private TimeTask timeTask;

    @Info
    public ZooViewInfo zooViewInfo;

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        cancelFiringEvents();
        super.onUnbind(model);
    }

    protected void fireEventWhenPossible() {
        if (timeTask == null) {
            timeTask = ((TutorialCustomEventsGenerator)getModel()).zoo.unitManager.getTimeTaskManager().add(this);
        }
    }

    protected void cancelFiringEvents() {
        if (timeTask != null) {
            // Only a task that is still pending is cancelled, but the reference is cleared either
            // way so a later fireEventWhenPossible can schedule again.
            if (timeTask.isPending()) {
                timeTask.cancel();
            }

            this.timeTask = null;
        }
    }

    @Override
    public void run() {
        // Cleared first because the task that just ran is finished. Each branch below either
        // leaves this null or stores the new task.
        timeTask = null;

        if (isBound() && eventsNeeded()) {
            Zoo zoo = getModel().getModel().getModel();
            int animated = zoo.metrics.xpLevel.getAnimated();

            // A non-zero animated XP level, or any controller, script step, dialog or held touch,
            // sends control to the retry branch instead.
            if (animated == 0 && !getModel().hasControllerOrStepOrDialogsOrTouchDown()) {
                fireEvent();

                // needToBind rechecks the tutorial's triggers after firing. If none remain for
                // this event, the tracker unbinds itself, and the return skips rescheduling.
                if (!needToBind(getModel())) {
                    unbind();
                    return;
                } else {
                    // let's wait some time before firing events again
                    timeTask = ((TutorialCustomEventsGenerator)getModel()).zoo.unitManager.getTimeTaskManager().addAfter(this, 0.3f);
                }
            } else {
                // let's wait some time before firing events again
                if (isBound()) {
                    timeTask = ((TutorialCustomEventsGenerator)getModel()).zoo.unitManager.getTimeTaskManager().addAfter(this, getDelayBetweenEvents());
                }
            }
        }
    }

    protected abstract boolean eventsNeeded();

    protected abstract void fireEvent();

    protected abstract float getDelayBetweenEvents();
}
