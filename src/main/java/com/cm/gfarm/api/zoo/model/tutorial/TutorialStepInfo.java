package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

/**
 * Describes a tutorial step: the triggers to be waited for and the steps it leads to.
 */
public class TutorialStepInfo extends TriggerInfo {

	/**
	 * Determines how the {@link TutorialPendingStep#triggers trigger} states are checked to be fulfilled.
	 */
	public enum TriggerCheckType {
		/**
		 * Returns true if all the triggers are fulfilled.
		 */
		all,

		/**
		 * Returns true if any of the triggers is fulfilled.
		 */
		any,

		/**
		 * Returns true if all the triggers are fulfilled; checking stops at the first unfulfilled trigger.
		 */
		sequentialById;
	}

	public String				completedSteps;
	
	public String				goToSteps;

	public String				viewButtonGoToSteps;

	/**
	 * See {@link TriggerCheckType}.
	 */
	public TriggerCheckType		triggerCheck;

	public boolean				highPriority;

	public boolean				reusable;

	/**
	 * Trigger descriptions only; completion is tracked by the TriggerState objects in
	 * TutorialPendingStep.triggers.
	 */
	public TriggerInfo[]		triggers;
	
	public String				logicalBlock;
}
