/*
 * Runs the tutorial as pending steps, each waiting on a set of trigger states, and active steps
 * that the player works through. On start, a zoo with nothing loaded and not completed gets every
 * configured step as a persistent pending step and tutorialUpdates above version 0 are applied.
 * Condition triggers are counted at once and TUTORIAL_START triggers fulfil immediately; any
 * pending step whose triggers are all fulfilled is promoted by addStep, while later trigger
 * progress flows through the bound TutorialStepGenerationTriggerAdapter. Active steps end through
 * fulfillStep or interruptStep, which return them to the pool, recompute completed and save; an
 * optional listener hears of start, stop, additions and interruptions.
 */
package com.cm.gfarm.api.zoo.model.tutorial.impl;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.tutorial.Tutorial;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialPendingStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepUpdateInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepsListener;

import java.util.Iterator;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class TutorialImpl extends ZooAdapter implements Tutorial {


    @Autowired
    public TutorialSerializer serializer;

    @Autowired
    public Pool<TutorialStep> stepsPool;

    @Info("tutorial")
    public InfoSet<TutorialStepInfo> tutorialStepInfoSet;

    private TutorialStepsListener tutorialStepsListener;

    @Info("tutorialUpdates")
    public List<TutorialStepUpdateInfo> tutorialUpdates;

    /**
     * Set true when a step ends with no active or pending step left; start checks it so a finished
     * tutorial is not loaded again.
     */
    public final MBooleanHolder completed = new MBooleanHolder(false);

    /**
     * Both registries are looked up by step id string, as applyUpdates, removePendingStepsById and
     * addStep's reusable check rely on.
     */
    public final RegistryMap<TutorialStep, String> steps = RegistryMapImpl.createMap();
    public final RegistryMap<TutorialPendingStep, String> pendingSteps = RegistryMapImpl.createMap();

    final TutorialStepGenerationTriggerAdapter tutorialStepGenerationTriggerAdapter = new TutorialStepGenerationTriggerAdapter(this);


    /**
     * Each pending step gets its own TriggerState per trigger info so progress is tracked per
     * step. Only the persistent load applies tutorialUpdates, starting from version 0; custom
     * steps skip them.
     */
    private void addPendingSteps(Iterable<TutorialStepInfo> stepInfos, boolean persistent) {
        for (TutorialStepInfo stepInfo : stepInfos) {
            TutorialPendingStep pendingStep = new TutorialPendingStep();
            pendingStep.info = stepInfo;
            for (int i = 0; i < stepInfo.triggers.length; i++) {
                TriggerState state = new TriggerState();
                state.info = stepInfo.triggers[i];
                pendingStep.triggers.add(state);
            }
            pendingStep.persistent = persistent;
            pendingSteps.add(pendingStep);
        }
        if (persistent) {
            applyUpdates(0);
        }
    }

    @Override
    public void addCustomSteps(List<TutorialStepInfo> stepInfos, boolean clear) {
        if (clear) {
            clear();
        }
        addPendingSteps(stepInfos, false);

    }

    /**
     * Unlike addPendingSteps it always marks the step persistent and returns it, so applyUpdates
     * can adjust its triggers afterwards.
     */
    protected TutorialPendingStep addPendingStep(TutorialStepInfo stepInfo) {
        TutorialPendingStep pendingStep = new TutorialPendingStep();
        pendingStep.info = stepInfo;
        pendingStep.persistent = true;
        TriggerInfo[] triggers = pendingStep.info.triggers;
        for (int i = 0; i < triggers.length; i++) {
            TriggerState state = new TriggerState();
            state.info = triggers[i];
            pendingStep.triggers.add(state);
        }
        pendingSteps.add(pendingStep);
        return pendingStep;
    }

    /**
     * Returns null without changes when the tutorial is switched off, when a normal step meets an
     * active high-priority step, or when a reusable step with the same id is already active. The
     * new step is taken from stepsPool and announced by zoo event and listener.
     */
    TutorialStep addStep(TutorialPendingStep pendingStep) {
        TutorialStep step = null;
        if (!((Zoo) getModel()).debugSettings.tutorialSwitchOff) {
            if (!pendingStep.info.highPriority) {
                for (int i = 0; i < steps.getSize(); i++) {
                    TutorialStep curStep = steps.get(i);
                    if (curStep.info.highPriority) { return step; }
                }
            } else {
                // Iterates backward because interruptStep removes entries from steps while the
                // loop runs.
                for (int i = steps.size() - 1; i >= 0; i--) {
                    TutorialStep curStep = steps.get(i);
                    if (!curStep.info.highPriority) {
                        interruptStep(curStep);
                    }
                }
            }
            assert pendingSteps.contains(pendingStep);
            // Reusable steps stay pending with their triggers reset to unfulfilled and zero, so
            // they can fire again; other steps leave pendingSteps for good.
            if (pendingStep.info.reusable) {
                for (int i = 0; i < steps.size(); i++) {
                    TutorialStep curStep = steps.get(i);
                    if (curStep.getId().equals(pendingStep.info.id)) { return step; }
                }
                for (TriggerState triggerState : pendingStep.triggers) {
                    triggerState.fulfilled.setFalse();
                    triggerState.completed.setInt(0);
                }
            } else {
                pendingSteps.remove(pendingStep);
            }
            step = stepsPool.get();
            step.tutorial = this;
            step.info = pendingStep.info;
            step.persistent = pendingStep.persistent;
            steps.add(step);
            fireEvent(ZooEventType.tutorialStepAdded, step);
            if (tutorialStepsListener != null) {
                tutorialStepsListener.tutorialStepAdded(step);
            }
        }
        return step;
    }

    /**
     * Applies each update whose version is above the given one, and only when requiresStepToExist
     * is empty or names a pending or active step. ADD creates a persistent pending step unless one
     * with that id already exists anywhere; REMOVE drops only a pending step, never an active one.
     */
    protected void applyUpdates(int version) {
        for (TutorialStepUpdateInfo updateInfo : tutorialUpdates) {
            if (updateInfo.version > version) {
                if (StringHelper.isEmpty(updateInfo.requiresStepToExist)
                        || pendingSteps.containsKey(updateInfo.requiresStepToExist)
                        || steps.containsKey(updateInfo.requiresStepToExist)) {
                    switch (updateInfo.action) {
                    case ADD:
                        TutorialStepInfo stepInfo = tutorialStepInfoSet.findById(updateInfo.tutorialStepId);
                        if (stepInfo != null && !pendingSteps.containsKey(stepInfo.id) && !steps.containsKey(stepInfo.id)) {
                            TutorialPendingStep pendingStep = addPendingStep(stepInfo);
                            for (TriggerState state : pendingStep.triggers) {
                                // A TUTORIAL_STEP_COMPLETE trigger on step A is fulfilled up front
                                // when A is not pending and no update names A as its
                                // tutorialStepId; otherwise it stays open and waits for A.
                                if (state.info.trigger == ZooTriggerType.TUTORIAL_STEP_COMPLETE) {
                                    boolean haveToUpdate = true;
                                    if (!pendingSteps.containsKey(state.info.unitId)) {
                                        boolean haveUpdate = false;
                                        for (TutorialStepUpdateInfo updateInfo2 : tutorialUpdates) {
                                            if (updateInfo2.tutorialStepId.equals(state.info.unitId)) {
                                                haveUpdate = true;
                                                break;
                                            }
                                        }
                                        if (!haveUpdate) {
                                            haveToUpdate = false;
                                        }
                                    }
                                    if (!haveToUpdate) {
                                        state.fulfilled.setTrue();
                                    }
                                }
                            }
                        }
                        break;
                    case REMOVE:
                        if (pendingSteps.containsKey(updateInfo.tutorialStepId)) {
                            pendingSteps.removeKey(updateInfo.tutorialStepId);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void cleanUpCustomSteps() {
        int i = 0;
        while (i < pendingSteps.size()) {
            TutorialPendingStep pendingStep = pendingSteps.get(i);
            if (!pendingStep.persistent) {
                pendingSteps.remove(i);
            } else {
                i++;
            }
        }

        i = 0;
        while (i < steps.size()) {
            TutorialStep step = steps.get(i);
            if (!step.persistent) {
                interruptStep(step);
            } else {
                i++;
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        steps.clear();
        pendingSteps.clear();
        completed.setFalse();
        if (tutorialStepsListener != null) {
            tutorialStepsListener.tutorialStopped();
        }
    }

    @Override
    public boolean containsTriggersForEvent(ZooTriggerType triggerType) {
        Iterator<TutorialPendingStep> iterator = pendingSteps.iterator();
        while (iterator.hasNext()) {
            TutorialPendingStep pendingStep = iterator.next();
            if (pendingStep.triggers != null) {
                for (int i = 0; i < pendingStep.triggers.size; i++) {
                    TriggerState triggerState = pendingStep.triggers.get(i);
                    if (triggerState.info.trigger.equals(triggerType) && (!triggerState.isFulfilled() || pendingStep.info.reusable)) {
                        pendingSteps.terminateIterator(iterator);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void fireCustomEvent(ZooTriggerType type) {
        tutorialStepGenerationTriggerAdapter.onEvent(type);
    }

    @Override
    public void fireCustomEvent(ZooTriggerType type, IdAware<String> stuff) {
        tutorialStepGenerationTriggerAdapter.onEvent(type, stuff);

    }

    @Override
    public void fulfillStep(TutorialStep step) {
        assert steps.contains(step);
        steps.remove(step);
        unitManager.fireEvent(ZooEventType.tutorialStepComplete, step);
        stepsPool.put(step);
        boolean b = steps.isEmpty() && pendingSteps.isEmpty();
        completed.setBoolean(b);
        save();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ZooAdapterSerializer<?>> T getSerializer() {
        return cast(serializer);
    }

    @Override
    public RegistryView<TutorialStep> getSteps() {
        return steps;
    }

    @Override
    public TutorialStepsListener getTutorialStepsListener() {
        return tutorialStepsListener;
    }

    @Override
    public void init() {
        super.init();
        visitDisabled = true;
    }

    @Override
    public void interruptStep(TutorialStep step) {
        if (steps.contains(step)) {
            steps.remove(step);
            if (tutorialStepsListener != null) {
                tutorialStepsListener.tutorialStepInterrupted(step);
            }
            stepsPool.put(step);
            boolean b = steps.isEmpty() && pendingSteps.isEmpty();
            completed.setBoolean(b);
            save();
        }
    }

    @Override
    protected void onBind(Zoo value) {
        super.onBind(value);
        // With the tutorial switched off the adapter is never bound, which is why onUnbind checks
        // isBound first.
        if (!value.debugSettings.tutorialSwitchOff) {
            tutorialStepGenerationTriggerAdapter.bind(value);
        }
    }

    @Override
    protected void onUnbind(Zoo value) {
        super.onUnbind(value);
        if (tutorialStepGenerationTriggerAdapter.isBound()) {
            tutorialStepGenerationTriggerAdapter.unbind();
        }
    }

    @Override
    public void removePendingStepsById(String id) {
        if (pendingSteps.containsKey(id)) {
            pendingSteps.removeKey(id);
            save();
        }
        TutorialStep step = steps.findByKey(id);
        if (step != null) {
            interruptStep(step);
        }
    }

    @Override
    public void removeTutorialStepsListener(TutorialStepsListener listener) {
        if (tutorialStepsListener == listener) {
            tutorialStepsListener = null;
        }
    }

    @Override
    public void setTutorialStepsListener(TutorialStepsListener tutorialStepsListener) {
        this.tutorialStepsListener = tutorialStepsListener;
    }

    @Override
    public void start() {
        super.start();

        if (tutorialStepsListener != null) {
            tutorialStepsListener.tutorialStarted();
        }

        // Temporal zoos still notify the listener but never load or advance steps.
        if (zoo.temporal) return;

        if (!completed.getBoolean() && steps.isEmpty() && pendingSteps.isEmpty()) {
            addPendingSteps(tutorialStepInfoSet, true);
        }
        if (!zoo.debugSettings.tutorialSwitchOff) {
            // An index loop is used because addStep may remove the current entry from
            // pendingSteps.
            for (int i = 0; i < pendingSteps.size(); i++) {
                TutorialPendingStep pendingStep = pendingSteps.get(i);
                for (TriggerState triggerState : pendingStep.triggers) {
                    if (!triggerState.isFulfilled()) {
                        ZooTriggerType trigger = triggerState.info.trigger;
                        // Condition triggers mirror current zoo state, so their count is
                        // recomputed now; e.g. amount 3 with a count of 4 fulfils the trigger and
                        // saves.
                        if (trigger.condition) {
                            int cnt = tutorialStepGenerationTriggerAdapter.getCount(triggerState.info);
                            triggerState.completed.setInt(cnt);
                            if (cnt >= triggerState.info.amount) {
                                triggerState.fulfilled.setTrue();
                                save();
                            }
                        } else if (trigger == ZooTriggerType.TUTORIAL_START) {
                            triggerState.fulfilled.setTrue();
                        }
                    }
                }
                if (pendingStep.isFulfilled()) {
                    // step back only if the pending step was actually removed from the list
                    if (addStep(pendingStep) != null && !pendingStep.info.reusable) {
                        i--;
                    }
                }
            }
        }

    }

}
