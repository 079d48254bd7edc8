/*
 * Player dialog whose back and continue buttons call the model's updateIgnore handlers, continue
 * being the dialog default.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;

@Layout
public class UpdateIgnoreDialog extends ModelAwareGdxView<Player> {

	@GdxLabel
	public Label text2iOS;

	@GdxLabel
	public Label text2Android;

	@GdxButton
	@Click
	public Button backButton;

	@GdxButton(dialogDefault = true)
	@Click
	public Button continueButton;

	@Override
	protected void onBind(Player object) {
		super.onBind(object);

		// Exactly one platform text is visible: the iOS one on iOS, the Android one on every other
		// platform.
		boolean ios = GdxHelper.isIOS();
		text2iOS.setVisible(ios);
		text2Android.setVisible(!ios);
	}

	public void backButtonClick() {
		model.updateIgnoreBack();
	}

	public void continueButtonClick() {
		model.updateIgnoreContinue();
	}

}
