/*
 * Dialog bound to XmasWishes that counts down the time until the wish generator's pending task
 * ends. It closes itself once the wishes limit is no longer reached, checked whenever the
 * collected-wishes count changes. Its buy button runs the event's moreWishesGoToSpeps steps: while
 * visiting it stores them in visits.pendingGotoSteps and goes home, otherwise it queues them as a
 * script batch.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWishes;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class ChristmasMissing extends ClosableView<XmasWishes> {

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;

	@Click
	@GdxButton
	public Button waitButton;

	@Click
	@GdxButton
	public Button buyButton;

	@Override
	protected void onBind(XmasWishes model) {
		super.onBind(model);
		// onUpdate runs when numWishesCollected changes. onUnbind drops the registration before
		// super.onUnbind, so the old model stops driving this view.
		registerUpdate(model.numWishesCollected);
	}

	@Override
	protected void onUnbind(XmasWishes model) {
		unregisterUpdate(model.numWishesCollected);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		// Updates can arrive with no model bound, so the limit check is skipped then.
		if (model == null) {
			return;
		}
		if (!model.isWishesLimitReached()) {
			hideParentDialog();
		}
	}

	public void waitButtonClick() {
		hideParentDialog();
	}

	public void buyButtonClick() {
		// Both this view and the wishes model must be bound, because the zoo is reached through
		// model.getModel().
		if (isBound() && model.isBound()) {
			Zoo zoo = model.getModel().zoo;
			if (zoo.isVisiting()) {
				zoo.visits.pendingGotoSteps = model.eventInfo.moreWishesGoToSpeps;
				zoo.visits.visitingModeGoHome();
			} else {
				String script = model.eventInfo.moreWishesGoToSpeps;
				ScriptBatch batch = zoo.scriptParser.parseScriptBatch(script);
				// The parser can return null for the script, and then nothing is queued. The
				// dialog still closes below.
				if (batch != null) {
					batch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
					batch.defaultSkipAnimation = true;
					batch.defaultViewportScrollVelocity = 300;
					zoo.scriptParser.appendScriptBatch(batch);
				}
			}
			hideParentDialog();
		}
	}

	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();
		// The text stays empty when unbound or when the generator has no pending task.
		if (model != null && model.generator.isPending()) {
			float timeLeftSec = model.generator.getTaskInstance().getTimeLeftSec();
			zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
		}
		return sb;
	}

}
