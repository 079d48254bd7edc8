/*
 * After its dialog passivates, records step 40, prepares zoo metrics for opening and passivates.
 */
package com.cm.gfarm.api.zoo.model.tutorial.init;

public class InitZooOpenStep extends InitTutorStep {

    @Override
    protected void onDialogPassivated() {
	stepCompleted(40);
	zoo.metrics.prepareToOpen();
	passivate();
    }
}
