/*
 * Pooled record of a tutorial step that waits on its trigger states. isFulfilled combines those
 * states according to the step info's trigger check type, and reset clears the info, the trigger
 * list and the persistent flag so the record can be reused.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.PooledData;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;

import lorvario.util.lang.IdAware;

/**
 * A step which is waiting for triggers to be fulfilled.
 */
public class TutorialPendingStep extends PooledData implements IdAware<String> {

	public TutorialStepInfo													info;

	public final Array<TriggerState<TriggerInfo>>							triggers	= new Array<TriggerState<TriggerInfo>>();

	public transient boolean	persistent;
	
	@Override
	public void reset() {
		super.reset();
		this.info = null;
		this.triggers.clear();
		
		this.persistent = false;
	}
	
	@Override
	public String getId() {
		return info.id;
	}

	/**
	 * The accumulator starts false for any and true otherwise, so with no triggers any reports
	 * unfulfilled while all and sequentialById report fulfilled. Example: states false then true
	 * give true for any, false for all, and sequentialById returns false at the first state.
	 */
	public boolean isFulfilled() {
		TutorialStepInfo.TriggerCheckType triggerCheck = info.triggerCheck;
		boolean accumulator = triggerCheck!=TutorialStepInfo.TriggerCheckType.any;
		for (int i = 0; i < triggers.size; ++i) {
			TriggerState<TriggerInfo> triggerState = triggers.get(i);
			boolean fulfilled = triggerState.isFulfilled();
			if (triggerCheck == TutorialStepInfo.TriggerCheckType.any) {
				accumulator |= fulfilled;
			}
			else if (triggerCheck == TutorialStepInfo.TriggerCheckType.all) {
				accumulator &= fulfilled;
			}
			else if (triggerCheck == TutorialStepInfo.TriggerCheckType.sequentialById) {
				if (!fulfilled) {
					return false;
				}
			}
		}
		return accumulator;
	}

}
