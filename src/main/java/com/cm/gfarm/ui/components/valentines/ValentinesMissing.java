/*
 * Dialog about the heart limit: it shows the time until the generator task finishes, closes itself
 * as soon as the limit is no longer reached, and offers to wait or to run the event's more-hearts
 * script. Its updates are driven by changes to numHeartsCollected.
 */
package com.cm.gfarm.ui.components.valentines;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.valentine.hearts.ValentineHearts;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class ValentinesMissing extends ClosableView<ValentineHearts> {

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1f)
	public Label timer;

	@GdxButton   @Click
	public Button waitButton;

	@GdxButton   @Click
	public Button buyButton;
	
	@Override
	protected void onBind(ValentineHearts model) {
		super.onBind(model);
		// Each change to the collected-hearts count triggers onUpdate, where the dialog checks the
		// limit; the same holder is unregistered in onUnbind.
		registerUpdate(model.numHeartsCollected);
	}

	@Override
	protected void onUnbind(ValentineHearts model) {
		unregisterUpdate(model.numHeartsCollected);
		super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate() {
		super.onUpdate();
		
		// Closes the dialog once hearts can be collected again, so it never stays open after the
		// limit lifts.
		if (model != null && !model.isHeartsLimitReached()) {
			hideParentDialog();
		}
	}
	
	public void waitButtonClick() {
		hideParentDialog();
	}
	
	public void buyButtonClick() {
		// Runs only when both this view and the hearts model are bound, because it reaches the zoo
		// through model.getModel().
		if (isBound() && model.isBound()) {
			// While visiting, the steps are stored as pending go-to steps and the visit returns
			// home; at home they are parsed and queued as a batch that stops input, skips
			// animation and scrolls the viewport at 300. A null batch queues nothing, yet the
			// dialog still closes.
			if (model.getModel().zoo.isVisiting()) {
				model.getModel().zoo.visits.pendingGotoSteps = model.eventInfo.moreHeartsGoToSpeps;
				model.getModel().zoo.visits.visitingModeGoHome();
			} else {
				String goToSteps = model.eventInfo.moreHeartsGoToSpeps;
				ScriptBatch scriptBatch = model.getModel().zoo.scriptParser.parseScriptBatch(goToSteps);
				if (scriptBatch != null) {
					scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
					scriptBatch.defaultSkipAnimation = true;
					scriptBatch.defaultViewportScrollVelocity = 300f;
					model.getModel().zoo.scriptParser.appendScriptBatch(scriptBatch);
				}
			}
			hideParentDialog();
		} else {
			assert false;
		}
	}
	
    /**
     * Returns an empty builder unless the generator task is pending, else its remaining seconds as
     * hours, minutes and seconds; the label re-reads it every second.
     */
    public CharSequence getTimerText() {
    	StringBuilder sb = clearSB();
    	if (model != null && model.generator.isPending()) {
    		float t = model.generator.getTaskInstance().getTimeLeftSec();
    		zooViewApi.getTimeHHMMSS(t, sb);
    	}
    	return sb;
    }

}
