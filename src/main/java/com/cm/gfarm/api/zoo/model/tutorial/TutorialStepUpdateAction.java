package com.cm.gfarm.api.zoo.model.tutorial;

/**
 * The kind of change a TutorialStepUpdateInfo applies to a tutorial step.
 */
public enum TutorialStepUpdateAction {
	/**
	 * Adds a new pending tutorial step
	 */
	ADD,
	/**
	 * Removes the tutorial step
	 */
	REMOVE,
	/**
	 * Modifies amount of required completions of the step triggers
	 */
	TRIGGERS_AMOUNT_MODIFIED
}
