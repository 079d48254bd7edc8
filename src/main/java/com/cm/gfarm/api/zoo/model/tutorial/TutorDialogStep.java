package com.cm.gfarm.api.zoo.model.tutorial;

/**
 * Closing this step's dialog passivates the step without any other user action.
 */
public class TutorDialogStep extends TutorStep {

    @Override
    protected void onDialogPassivated() {
        // autocomplete for this step
        passivate();
    }
}
