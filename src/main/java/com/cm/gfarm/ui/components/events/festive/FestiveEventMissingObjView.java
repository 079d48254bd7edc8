/*
 * Dialog shown while festive object collection is blocked, offering to wait or to go get more
 * objects. It watches numObjsCollected and closes itself once the hearts limit is no longer
 * reached. Once per second it shows the generator's remaining time. On buy, it either sends a
 * visiting player home with the go-to steps left pending, or runs those steps at once as a script
 * batch.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjs;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventMissingObjView extends ClosableView<FestiveEventObjs> {

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1f)
	public Label timer;

	@Override
	protected void onBind(FestiveEventObjs model) {
		super.onBind(model);
		// Registered here and removed in onUnbind, so changes to the collected count drive
		// onUpdate only while the view is bound.
		registerUpdate(model.numObjsCollected);
	}

	@Override
	protected void onUnbind(FestiveEventObjs model) {
		unregisterUpdate(model.numObjsCollected);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		if (model != null && !model.isHeartsLimitReached()) {
			hideParentDialog();
		}
	}

	@Click
	@GdxButton
	public Button waitButton;

	public void waitButtonClick() {
		hideParentDialog();
	}

	@Click
	@GdxButton
	public Button buyButton;

	public void buyButtonClick() {
		if (isBound() && model.isBound()) {
			FestiveEventInfo valentineInfo = model.getModel().getScheduledEventInfo();
			// While visiting, the steps are stored as pending and the player is sent home, instead
			// of parsing the steps now.
			if (model.getModel().zoo.isVisiting()) {
				model.getModel().zoo.visits.pendingGotoSteps = valentineInfo.moreObjGoToSteps;
				model.getModel().zoo.visits.visitingModeGoHome();
			} else {
				String goToSteps = valentineInfo.moreObjGoToSteps;
				ScriptBatch scriptBatch = model.getModel().zoo.scriptParser.parseScriptBatch(goToSteps);
				// If the batch is null, nothing is scheduled, but the dialog still closes below.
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

	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();
		// Returns empty text when no generator task is pending; otherwise, the seconds left
		// formatted as hours, minutes and seconds.
		if (model != null && model.generator.isPending()) {
			float t = model.generator.getTaskInstance().getTimeLeftSec();
			zooViewApi.getTimeHHMMSS(t, sb);
		}
		return sb;
	}

}
