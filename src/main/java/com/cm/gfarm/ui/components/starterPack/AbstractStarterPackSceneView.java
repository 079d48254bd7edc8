/*
 * Base closable dialog scene for a StarterPack. It shows a countdown from the parent pack's
 * timeout, a title from the pack info, and a buy button that calls purchase on the parent. The
 * view re-evaluates when the pack's offer changes, so the buy button is enabled only while an
 * offer exists. When the parent dialog reaches SHOWN with a model bound, it calls dialogShown on
 * the parent pack.
 */
package com.cm.gfarm.ui.components.starterPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Bind;

public abstract class AbstractStarterPackSceneView extends ClosableView<StarterPack> {
	public Group sceneBg = new Group();

	@Bind(value = "parent.timeout", updateInterval = 1.0F, transform = ".timerText")
	@GdxLabel
	public Label timer;

	@Bind(value = "info.title")
	public Label title;

	@Click
	@GdxButton
	public Button buyButton;

	public AbstractStarterPackSceneView() {

	}

	public void buyButtonClick() {
		model.parent.purchase();
	}

	public CharSequence getTimerText() {
		float time = model.parent.timeout.getTimeLeftSec();
		return zooViewApi.getTimeRounded(time, clearSB());
	}

	@Override
	public void init() {
		super.init();
		// Background actors do not take touch input, so the backdrop cannot catch taps meant for
		// the buttons.
		sceneBg.setTouchable(Touchable.disabled);
	}

	@Override
	public void onBind(StarterPack model) {
		super.onBind(model);
		registerUpdate(model.offer);
	}

	@Override
	public void onParentDialogStateChange(DialogView<StarterPack, ?> parent, DialogState state) {
		super.onParentDialogStateChange(parent, state);
		// The isBound check avoids dereferencing a null model if the dialog shows before binding.
		if (state == DialogState.SHOWN && isBound()) {
			model.parent.dialogShown();
		}
	}

	@Override
	public void onUnbind(StarterPack model) {
		// Stops listening to the offer before the base class unbinds, mirroring the order used in
		// onBind.
		unregisterUpdate(model.offer);
		super.onUnbind(model);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// Without a model, or while the offer is null, the button stays disabled so purchase is
		// never called without an offer.
		if (model != null) {
			buyButton.setDisabled(model.offer.isNull());
		} else {
			buyButton.setDisabled(true);
		}
	}
}
