package com.cm.gfarm.api.zoo.model.tutorial;

/**
 * Notified when the tutorial starts or stops and when steps are added or interrupted.
 */
public interface TutorialStepsListener {

	/**
	 * Called after a new step has been added.
	 */
	void tutorialStepAdded(TutorialStep step);

	void tutorialStarted();

	void tutorialStopped();

	void tutorialStepInterrupted(TutorialStep step);

}
