/*
 * Passes each trigger event to every trigger of every pending tutorial step. It then decides, by
 * that step's check type, whether the step is complete and adds it to the tutorial. The tutorial
 * is saved at most once per event, and only if some trigger's completed count or fulfilled flag
 * changed.
 */
package com.cm.gfarm.api.zoo.model.tutorial.impl;

import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialPendingStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo.TriggerCheckType;

import lorvario.util.lang.Callable.CRP;

public class TutorialStepGenerationTriggerAdapter extends ZooTriggerAdapter {
    TutorialImpl tutorial;

    public TutorialStepGenerationTriggerAdapter(TutorialImpl tutorial) {
        super();
        this.tutorial = tutorial;
    }

    @Override
    public void onEvent(CRP<Boolean, TriggerState<?>> eventProcessor) {
        boolean needSave = false;
        for (TutorialPendingStep pendingStep : tutorial.pendingSteps) {
            TriggerCheckType checkType = pendingStep.info.triggerCheck;
            // For "any" the result starts false and is OR-ed with each trigger. Every other type
            // starts true, so a step with no triggers completes at once unless its type is "any".
            boolean complete = checkType != TriggerCheckType.any;

            for (TriggerState<TriggerInfo> trigger : pendingStep.triggers) {
                int oldCompleted = trigger.getCompleted();
                boolean oldFulfilled = trigger.isFulfilled();
                eventProcessor.call(trigger);
                // Compares against the snapshot taken before the call to detect a change caused by
                // this event.
                if (!needSave && (oldCompleted != trigger.getCompleted() || trigger.isFulfilled() ^ oldFulfilled)) {
                    needSave = true;
                }

                boolean fulfilled = trigger.isFulfilled();
                if (checkType == TriggerCheckType.any) {
                    complete = complete | fulfilled;
                } else if (checkType == TriggerCheckType.all) {
                    complete = complete & fulfilled;
                } else if (checkType == TriggerCheckType.sequentialById) {
                    //trigger not fulfilled - sequence breaks
                    if (!fulfilled) {
                        complete = false;
                        // For a sequential check, the triggers after the first unfulfilled one
                        // don't receive this event at all.
                        break;
                    }
                }
            }
            if (complete) {
                tutorial.addStep(pendingStep);
            }
        }
        if (needSave) {
            tutorial.save();
        }

    }

}
