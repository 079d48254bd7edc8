/*
 * On activation locks input with this step as owner, and two seconds later releases that lock and
 * opens the dialog; closing the dialog passivates the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.st1;

import com.cm.gfarm.api.zoo.model.islands.island1.tutor.Island1TutorStep;

import lorvario.common.gdx.api.input.InputApi;
import lorvario.context.annotations.Autowired;

public class Island1_st1_3_nutcrackerDialogStep extends Island1TutorStep {

	@Autowired
	public InputApi inputApi;	
		
	@Override
	public void onActivate() {
		inputApi.addInputLock(this);
		//block input for two seconds, then unlock it and show the dialog
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				// The lock is removed with the same owner it was added with, the outer step
				// instance rather than the anonymous Runnable.
				inputApi.removeInputLock(Island1_st1_3_nutcrackerDialogStep.this);
				activateDialog();
			}
		}, 2);
	}
	
	@Override
	protected void onDialogPassivated() {
		passivate();
	}
	
}
