/*
 * Default admin dialog whose layout also supplies texts for the Flexion and iOS variants; it adds
 * a Google Games toggle bound to the sign-in state and an achievements button.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;

@Layout
public class AdminView extends AdminBaseView {

	@GdxButton
	@Click
	@BindChecked(value = @Bind("googleAdapter.signedIn"))
	public ToggleButton googleButton;
	
	@GdxLabel
	public Label googleText;

	@GdxButton
	@Click
	public Button achievsButton;
	
	@GdxLabel
	public Label titleGoogle;
	

	public void achievsButtonClick() {
		// A signed-out tap starts the sign-in instead, so achievements open on a later tap once
		// signed in.
		GoogleGames googleGames = model.googleAdapter.googleGames;
		if (!isGoogleSignedIn()) {
			googleGames.signIn();
			return;
		}
		googleGames.achievs.showAchievs();
	}
}
