/*
 * Switches the zoo mode and then relies on WaitForPopupStep to wait for the resulting UI: the
 * mode's dialog opening, or all popups closing when the mode has no dialog. onStart() sets the
 * wait flags before delegating to the superclass.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.ZooMode;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;

public class SetZooModeStep extends WaitForPopupStep {

	private ZooMode zooMode;
	
	protected static final String PARAM_NAME_ZOO_MODE = "mode";
	
	@Override
	public boolean applyParameter(String input, String match, Object matchType) {
		boolean result = false;
		if (super.applyParameter(input, match, matchType)){
			if(PARAM_NAME_ZOO_MODE.equals(input)){		
				// A bare parameter with a null match is read as the mode name itself;
				// ZooMode.valueOf throws IllegalArgumentException for unknown names.
				zooMode = ZooMode.valueOf(match);
			} else if (match == null){
				zooMode = ZooMode.valueOf(input);				
			}
			result = true;
		}
		
		return result;
	}
	
	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.setZooMode;
	}
	
	@Override
	public boolean onStart() {
		mySequence.goToUtil.zooControllerManager.setZooMode(zooMode);
		DialogView<?, ModelAwareGdxView<?>> dialogView = mySequence.goToUtil.zooControllerManager.getZooModeView();
		// The wait conditions chosen here override any given as parameters, so exactly one of
		// waitForAllClosed or popupToOpen is in effect.
		waitForAnyOpened = false;
		waitForAnyClosed = false;
		if (dialogView == null) {
			waitForAllClosed = true;
		} else {
			// The mode dialog is awaited by the simple class name of its view type.
			String name = dialogView.viewType.getSimpleName();					
			waitForAllClosed = false;
			popupToClose = null;
			popupToOpen = name;
		}
		return super.onStart();
	}
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		zooMode = null;
	}

	public void setZooMode(ZooMode zooMode) {
		this.zooMode = zooMode;
	}
}
