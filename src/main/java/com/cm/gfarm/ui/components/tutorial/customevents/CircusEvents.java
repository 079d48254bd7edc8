/*
 * Fires the tutorial circus-unlock event once the circus level lock is released. It listens to the
 * lock's locked flag; when that turns false, a task runs after 0.3 and keeps rescheduling itself
 * every 0.3 while the generator reports a controller, step, dialog or touch in progress. When none
 * of these are active, it fires the event and unbinds if the tutorial holds no more triggers for
 * it.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class CircusEvents extends AbstractCustomEvents implements
        Runnable,
        HolderListener<MBoolean>
{

    /**
     * Pending check; null when none is queued, so at most one runs at a time and unbind can cancel
     * it.
     */
    private TimeTask activationTask;

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return model.tutorial
                .containsTriggersForEvent(ZooTriggerType.TUTORIAL_CIRCUS_UNLOCK);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        model.zoo.getCircus().levelLock.locked.addListener(this, true);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        super.onUnbind(model);

        model.zoo.getCircus().levelLock.locked.removeListener(this);

        if (activationTask != null) {
            activationTask.cancel();
            activationTask = null;
        }

    }

    @Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue,
            MBoolean oldValue)
    {
    }

    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // Only an unlocked (false) value starts the check, and a pending one is not duplicated.
        if (!newValue.value && activationTask == null) {
            activationTask = model.zoo.getUnitManager().getTimeTaskManager()
                    .addAfter(this, 0.3f);
        }
    }

    @Override
    public void run() {
        UnitManager unitManager = model.zoo.getUnitManager();

        if (getModel().hasControllerOrStepOrDialogsOrTouchDown()) {
            activationTask = unitManager.getTimeTaskManager().addAfter(this,
                    0.3f);
        } else {
            activationTask = null;
            getModel().tutorial
                    .fireCustomEvent(ZooTriggerType.TUTORIAL_CIRCUS_UNLOCK);
            // Without remaining triggers for this event there is nothing left to watch, so the
            // listeners are dropped.
            if (!needToBind(getModel()))
                unbind();
        }
    }
}
