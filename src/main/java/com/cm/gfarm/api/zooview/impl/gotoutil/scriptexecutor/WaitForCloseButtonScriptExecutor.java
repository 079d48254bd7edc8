/*
 * Pauses the zoo and waits for the close button of the most recently finished tutorial text step.
 * This executor registers itself as that view's close callback, and call reports completion when
 * the button fires. The start fails when no such tutorial step exists.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.math.Rectangle;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.WaitForCloseButtonScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ForceScriptExecutorCallback;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Callable;

public class WaitForCloseButtonScriptExecutor extends PausableScriptExecutor<WaitForCloseButtonScript> implements Callable.CP<ShowTutorialTextScriptExecutor> {

	@Override
	public boolean onStart() {
		boolean result = false;
		if (super.onStart()) {
			ShowTutorialTextScriptExecutor lastFinishedScriptExecutor = 
					myBatch.findLastFinishedScriptExecutor(ShowTutorialTextScriptExecutor.class);
			if (lastFinishedScriptExecutor != null) {
				lastFinishedScriptExecutor.registerCloseButtonListener(this);
				// If the step has no input rule of its own, it denies input and marks the previous
				// rule to be restored when it finishes.
				if (inputHandling == null) {
					inputHandling = ScriptBatch.InputHandling.DENY;
					model.restorePreviousInputHandlingOnFinish = true;
				}
				result = true;
			}						
		}
		return result;
	}

	@Override
	public void call(ShowTutorialTextScriptExecutor value) {
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}

	@Override
	public boolean isForceable() {
		return true;
	}

	@Override
	public void force(ForceScriptExecutorCallback callback) {
		ShowTutorialTextScriptExecutor showTutorialTextExecutor = myBatch.findLastFinishedScriptExecutor(ShowTutorialTextScriptExecutor.class);
		if (showTutorialTextExecutor != null) {
			Rectangle bounds = ActorHelper.calculateBounds(showTutorialTextExecutor.tutorialMainView.tutorialBubble.closeTutorButton, true);
			// Taps the centre of the button: bounds x 100 and width 45 give 100 + 22.5 = 122.5,
			// which is truncated to 122.
			callback.emulateTap((int) (bounds.x + bounds.width / 2), (int) (bounds.y + bounds.height /2));
		}		
	}
	

}
