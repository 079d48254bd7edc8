/*
 * Admin dialog that shows either a Sign in with Apple group or a Game Center group, chosen once at
 * bind time from googleGames.isAvailable. Both toggles take their checked state from
 * googleAdapter.signedIn. The Apple login toggle signs in or out, while the Game Center toggle and
 * the achievements button only report gameCenterError when a sign-in is missing.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;

@Layout(i18nType = AdminView.class)
public class AdminIOSView extends AdminBaseView {

	@GdxLabel
	public Label gameCenterText;//ios
	@GdxButton
	@Click
	@BindChecked(value = @Bind("googleAdapter.signedIn"))
	public ToggleButton gameCenterButton;//ios

	@GdxButton
	@Click
	@BindChecked(value = @Bind("googleAdapter.signedIn"))
	public ToggleButton appleLoginButton;//ios

	/**
	 * Layout groups swapped by onBind; exactly one of them is visible.
	 */
	public Actor signInWithApple;
	public Actor gameCenter;

	@GdxButton
	@Click
	public Button achievsButton;
	

	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		signInWithApple.setVisible(model.googleAdapter.googleGames.isAvailable());
		gameCenter.setVisible(!model.googleAdapter.googleGames.isAvailable());
		
	}
	
	@Override
	protected void onUpdate(Player model) {
		super.onUpdate(model);
		if (model!=null) {
			boolean signedIn = isGoogleSignedIn();
			// Locked while signed in; signed out, a tap leads to gameCenterButtonClick's error.
			gameCenterButton.setTouchable(signedIn ? Touchable.disabled : Touchable.enabled);
		}
	}
	
	public void achievsButtonClick() {
		// Gated on the achievements sign-in state, not on isGoogleSignedIn.
		if (!model.googleAdapter.googleGames.achievs.isAchievementSignedIn()) {
			model.getZoo().fireEvent(ZooEventType.uiShowError, "gameCenterError");
			return;
		}
		model.googleAdapter.googleGames.achievs.showAchievs();
	}

	public void gameCenterButtonClick() {
		if (!isGoogleSignedIn()) {
			model.getZoo().fireEvent(ZooEventType.uiShowError, "gameCenterError");
			return;
		}
	}
	
	/**
	 * Signs in or out through googleGames directly; the checked state follows through the binding.
	 */
	public void appleLoginButtonClick() {
		if (isGoogleSignedIn()) {
			model.googleAdapter.googleGames.signOut();
		} else {
			model.googleAdapter.googleGames.signIn();
		}
	}

}
