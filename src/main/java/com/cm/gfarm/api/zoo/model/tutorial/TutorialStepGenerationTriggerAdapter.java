/*
 * Trigger adapter that, on each event, passes the trigger states of every pending tutorial step to
 * the callback. It adds each step whose updated states satisfy its trigger check to the tutorial.
 * It saves the tutorial once at the end if any state's completed count or fulfilled flag changed.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;

import lorvario.util.lang.Callable;

/**
 * Listens to whether the trigger states of pending steps are fulfilled. Pending steps whose {@link TutorialStepInfo#triggerCheck trigger check} is fulfilled get added to the tutorial.
 */
public class TutorialStepGenerationTriggerAdapter extends ZooTriggerAdapter {

	Tutorial	tutorial;
	
	public TutorialStepGenerationTriggerAdapter(Tutorial tutorial) {
		this.tutorial = tutorial;
	}
	
	@Override
	public void onEvent(Callable.CRP<Boolean, TriggerState<?>> callback) {
		// Events are ignored until the adapter is bound and the zoo has started.
		if (!isBound() || !((Zoo) getModel()).started.getBoolean()) {
			return;
		}
		
		boolean needSave = false;
		
		for (TutorialPendingStep step : tutorial.pendingSteps) {
			TutorialStepInfo info = step.info;
			TutorialStepInfo.TriggerCheckType triggerCheck = info.triggerCheck;
			// Same starting value as TutorialPendingStep.isFulfilled: false for any, true
			// otherwise, so a step with no triggers is added under all and sequentialById.
			boolean fulfilled = triggerCheck != TutorialStepInfo.TriggerCheckType.any;
			for (int i = 0; i < step.triggers.size; ++i) {
				TriggerState<TriggerInfo> triggerState = step.triggers.get(i);
				int completed = triggerState.getCompleted();
				boolean lastFulfilled = triggerState.isFulfilled();
				callback.call(triggerState);
				if (!needSave && (completed != triggerState.getCompleted() || (triggerState.isFulfilled() ^ lastFulfilled))) {
					needSave = true;
				}
				boolean newFulfilled = triggerState.isFulfilled();
				if (triggerCheck == TutorialStepInfo.TriggerCheckType.any) {
					fulfilled |= newFulfilled;
				}
				else if (triggerCheck == TutorialStepInfo.TriggerCheckType.all) {
					fulfilled &= newFulfilled;
				}
				else if (triggerCheck == TutorialStepInfo.TriggerCheckType.sequentialById) {
					// Breaking here means later triggers of this step are not passed to the
					// callback on this event.
					if (!newFulfilled) {
						fulfilled = false;
						break;
					}
				}
			}
			
			if (fulfilled) {
				tutorial.addStep(step);
			}
		}

		if (needSave) {
			tutorial.save();
		}
	}
}
