/*
 * Turns the unlocking of zoo requests into a tutorial event. When the requests' unlocked flag
 * becomes true, a check is scheduled on the time task manager. The check reschedules itself every
 * 0.3 s while the tutorial is busy. If some habitat is READY and holds species, it fires
 * TUTORIAL_REQUESTS_UNLOCK. If no habitat holds species, it fires
 * TUTORIAL_REQUESTS_UNLOCK_NO_SPECIES. Otherwise it polls every 0.5 s. Once the first check finds
 * no ready, occupied habitat, the code also listens for units with a Species component, and each
 * one schedules another check.
 */
package com.cm.gfarm.ui.components.tutorial.customevents;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;

public class RequestsEvents extends AbstractCustomEvents implements Runnable, HolderListener<MBoolean>, RegistryListener<Unit> {

    /**
     * The pending scheduled run(), or null when none is pending. Every scheduling site checks for
     * null first, so at most one check is pending from flag or unit events.
     */
    private TimeTask requestsActivationTask;
    /**
     * True while this object is registered on the unit registry. onUnbind reads it so it only
     * removes a listener that run() actually added.
     */
    private boolean waitForSpeciesMode = false;

    @Override
    public boolean needToBind(TutorialCustomEventsGenerator model) {
        // run() calls this again after firing the unlock event, to decide whether any trigger is
        // still left to wait for.
        return model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_REQUESTS_UNLOCK_NO_SPECIES) 
                || model.tutorial.containsTriggersForEvent(ZooTriggerType.TUTORIAL_REQUESTS_UNLOCK);
    }

    @Override
    public void onBind(TutorialCustomEventsGenerator model) {
        super.onBind(model);
        model.zoo.getRequests().unlocked.addListener(this, true);
    }
    
    @Override
    public void onUnbind(TutorialCustomEventsGenerator model) {
        super.onUnbind(model);
        model.zoo.getRequests().unlocked.removeListener(this);
        // The unit registry listener is only added inside run(), so its removal is guarded by the
        // flag.
        if (waitForSpeciesMode) {
            waitForSpeciesMode = false;
            model.zoo.getUnitManager().getUnits().removeListener(this);
        }
        // Cancelling stops a pending run() from firing events after unbinding.
        if (requestsActivationTask != null) {
            requestsActivationTask.cancel();
            requestsActivationTask = null;
        }
    }

    @Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
    }

    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // Only a change to true schedules a check, and a check that is already pending is not
        // doubled.
        if (newValue.value && requestsActivationTask == null) {
            requestsActivationTask = ((TutorialCustomEventsGenerator)model).zoo.getUnitManager().getTimeTaskManager().addAfter(this, 0.3f);
        }
    }
        
    @Override
    public void run() {
        UnitManager unitManager = ((TutorialCustomEventsGenerator)model).zoo.getUnitManager();
        // While a controller, step, dialog or touch is active, the check is retried 0.3 s later,
        // so the event fires only when the tutorial is idle.
        if (getModel().hasControllerOrStepOrDialogsOrTouchDown()) {
            requestsActivationTask = unitManager.getTimeTaskManager().addAfter(this, 0.3f);
        }
        else {
            // Cleared before evaluating, so a later afterAdd or a poll below can schedule a fresh
            // task.
            requestsActivationTask = null;
            // if non-empty ready house exists
            boolean atLeastOneReadyHabitatExists = false;
            Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
            for (Habitat habitat : habitats) {
                // A habitat counts only when it is built (READY) and has species assigned.
                if (habitat.building.state.get() == BuildingState.READY && habitat.species.get() != null) {
                    atLeastOneReadyHabitatExists = true;
                    break;
                }
            }
            if (atLeastOneReadyHabitatExists) {
                ((TutorialCustomEventsGenerator)getModel()).tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_REQUESTS_UNLOCK);
                // we not need anymore to wait
                if (!needToBind(getModel())) {
                    // Unbinding removes both listeners and cancels any pending task.
                    unbind();
                }
                return;
            }

            // if NO non-empty ready house exists
            if (!waitForSpeciesMode) {
                unitManager.getUnits().addListener(this);
                waitForSpeciesMode = true;
            }
            // Reaching here means no habitat is both READY and occupied. A habitat that has
            // species but is not yet READY keeps the check polling every 0.5 s until it is ready.
            // With no species anywhere, the no-species event fires, and the registry listener
            // stays attached.
            for (Habitat habitat : habitats) {
                if (habitat.species.get() != null) {
                    // add activation task
                    requestsActivationTask = unitManager.getTimeTaskManager().addAfter(this, 0.5f);
                    return;
                }
            }

            ((TutorialCustomEventsGenerator)getModel()).tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_REQUESTS_UNLOCK_NO_SPECIES);
        }
    }

    @Override
    public void beforeAdd(RegistryView<Unit> registry, Unit element, int index) {
    }

    @Override
    public void afterAdd(RegistryView<Unit> registry, Unit element, int index) {
        // Adding a unit that carries Species schedules a check 0.3 s later, unless one is already
        // pending.
        if (element.containsComponent(Species.class)) {
            if (requestsActivationTask == null) {
                requestsActivationTask = ((TutorialCustomEventsGenerator)model).zoo.getUnitManager().getTimeTaskManager().addAfter(this, 0.3f);
            }
        }
    }

    @Override
    public void beforeRemove(RegistryView<Unit> registry, Unit element, int index) {
    }

    @Override
    public void afterRemove(RegistryView<Unit> registry, Unit element, int index) {
    }

    @Override
    public void afterUpdate(RegistryView<Unit> registry, Unit element, int index) {
    }
}
