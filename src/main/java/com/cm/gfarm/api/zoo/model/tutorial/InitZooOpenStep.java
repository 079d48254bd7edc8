/*
 * After the dialog closes, records step 40, prepares the zoo metrics for opening and passivates at
 * once.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

public class InitZooOpenStep extends InitTutorStep {
	
	@Override
	protected void onDialogPassivated() {
		stepCompleted(40);
		zoo.metrics.prepareToOpen();
		passivate();
	}

}
