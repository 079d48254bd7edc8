/*
 * Waits for the user to close the bubble of the most recently finished ShowTutorialTextStep. That
 * step still holds its view after completing, so onStart can register this step as its close
 * listener. call then completes this step when the button is pressed. force taps the centre of
 * that close button through the callback.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Callable;

/**
 * Waits until the close button of the last finished ShowTutorialTextStep is pressed.
 */
public class WaitForCloseButtonStep extends PausableStep implements Callable.CP<ShowTutorialTextStep> {

    @Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.waitForCloseButton;
	}
	
	@Override
	public boolean onStart() {
        boolean rc;
        if (super.onStart()) {
            ShowTutorialTextStep lastFinished = mySequence.findLastFinishedStep(ShowTutorialTextStep.class);
            if (lastFinished != null) {
                lastFinished.registerCloseButtonListener(this);
                // deny input by default, restoring the previous handling when finished
                if (inputHandling == null) {
                    inputHandling = GoToSequence.InputHandling.DENY;
                    restorePreviousInputHandlingOnFinish = true;
                }
                rc = true;
            } else {
                // Start fails when no ShowTutorialTextStep has finished in the sequence.
                rc = false;
            }
        } else {
            rc = false;
        }
        return rc;
	}

    @Override
    public void call(ShowTutorialTextStep closeTutorButton) {
        mySequence.goToUtil.stepComplete(this);
    }

    @Override
    public boolean isForceable() {
        return true;
    }
    
    
    @Override
    public void force(ForceStepCallback callback) {
        ShowTutorialTextStep lastFinished = mySequence.findLastFinishedStep(ShowTutorialTextStep.class);
        // Nothing is tapped when no ShowTutorialTextStep has finished.
        if (lastFinished != null) {
            Button closeTutorBttn = lastFinished.tutorialMainView.tutorialBubble.closeTutorButton;
            Rectangle closeTutorBttnScreenBounds =  ActorHelper.calculateBounds(closeTutorBttn);          
            // Centre of the button bounds, truncated to int; bounds with x 100 and width 41 give
            // 120.
            int x = (int) (closeTutorBttnScreenBounds.x + closeTutorBttnScreenBounds.width / 2);
            int y = (int) (closeTutorBttnScreenBounds.y + closeTutorBttnScreenBounds.height / 2);
            callback.emulateTap(x, y);
        }
    }    
    

}
