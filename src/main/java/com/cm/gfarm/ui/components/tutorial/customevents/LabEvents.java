/*
 * Fires two laboratory tutorial events. Level path: when the unlocked level reaches the
 * laboratory's unlock level, a task polls every 0.3 until no controller, step, dialog or touch is
 * active and the first slot holds at least two entries, then fires the activation event. Price
 * path: when the lab start price becomes available with those entries and species in both slots,
 * it fires the experiment-enabled event. Either path unbinds once neither trigger remains.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitTimeTask;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

/**
 * Fires events related to the Laboratory
 *
 */
public class LabEvents extends AbstractCustomEvents implements
        Runnable,
        HolderListener<MInt>

{
    /**
     * Pending polling task; null when idle, so level changes do not queue a second one, and
     * cancelled on unbind.
     */
    private UnitTimeTask laboratoryActivationTask;
    /**
     * Stays null if no unit named laboratory exists at bind time; level changes then never
     * schedule the task.
     */
    private Building laboratoryBuilding;

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        return
                model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_LABORATORY_ACTIVATION) ||
                model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_LABORATORY_EXPERIMENT_ENABLED);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        Unit unit = model.zoo.getUnitManager().findUnit("laboratory");
        if (unit != null) {
            laboratoryBuilding = unit.get(Building.class);
        }
        model.zoo.getMetrics().getUnlockedLevel().addListener(this, true);
        model.zoo.getLab().getStartPrice().available.addListener(startPriceListener, true);
    }

    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        model.zoo.getLab().getStartPrice().available.removeListener(startPriceListener);
        super.onUnbind(model);
        model.zoo.getMetrics().getUnlockedLevel().removeListener(this);
        if (laboratoryBuilding != null) {
            laboratoryBuilding = null;
        }
        if (laboratoryActivationTask != null) {
            laboratoryActivationTask.cancel();
            laboratoryActivationTask = null;
        }
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // Example: with an unlock level of 5, a level of 4 does nothing, while 5 or more schedules
        // the task unless one is already pending.
        if (newValue != null && laboratoryBuilding != null &&
                newValue.getValue() >= laboratoryBuilding.info.unlockLevel &&
                laboratoryActivationTask == null)
        {
            laboratoryActivationTask = laboratoryBuilding.getUnit().scheduleAfter(this, 0.3f);
        }
    }

    @Override
    public void run() {
        if (getModel().hasControllerOrStepOrDialogsOrTouchDown()) {
            // The player is busy, so the check repeats after 0.3.
            laboratoryActivationTask = laboratoryBuilding.getUnit().scheduleAfter(this, 0.3f);
        } else {
            laboratoryActivationTask = null;
            // Requires at least two entries in the first slot's list.
            Lab lab = getModel().zoo.getLab();
            if (lab.getSlot1().list.size() >= 2) {
                getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_LABORATORY_ACTIVATION);
            } else {
                // The first slot is not ready yet, so the check repeats after 0.3.
                laboratoryActivationTask = laboratoryBuilding.getUnit().scheduleAfter(this, 0.3f);
            }
            if (!needToBind(getModel())) {
                unbind();
            }
        }
    }

    /**
     * Held in a field so onUnbind can remove the same instance it added to the start price's
     * available flag.
     */
    private HolderListener<MBoolean> startPriceListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Only a change to available counts; becoming unavailable fires nothing.
            if (newValue != null && newValue.value) {
                Lab lab = getModel().zoo.getLab();
                // Requires at least two entries in the first slot's list and species in both slots.
                if (lab.getSlot1().list.size() >= 2 && lab.getSlot1().species.get() != null && lab.getSlot2().species.get() != null) {
                    getModel().tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_LABORATORY_EXPERIMENT_ENABLED);

                    // Unbinds only once both laboratory triggers are gone, so the level path can
                    // still fire.
                    if (!needToBind(getModel())) {
                        unbind();
                    }
                }
            }
        }
    };
}
