/*
 * Admin dialog for the androidCn and iosCn platforms, adding QQ, CM and Weibo buttons, two
 * HelpShift buttons, a sign-in toggle and an achievements entry. init decides which controls
 * appear on each platform, and onUpdate leaves the Game Center toggle tappable only while signed
 * out. Each click goes to the zoo or the Google adapter, and raises a gameCenterError UI event
 * when a sign-in is needed but missing.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindChecked;
import lorvario.context.annotations.Info;

@Layout(i18nType = AdminView.class)
public class AdminIOSCnView extends AdminBaseView {

	@GdxButton
	@Click
	public ButtonEx qqButton;

	@GdxButton
	@Click
	public ButtonEx cmButton;

	@GdxButton
	@Click
	public ButtonEx weiboButton;
	
	@GdxButton
	@Click
	public ButtonEx askButton;
	/**
	 * Opens HelpShift support; askButton2Click opens the FAQ instead.
	 */
	public void askButtonClick() {
		out("clicked AdminIOSCnView.askButtonClick.openHelpShiftSupport click");
		model.getZoo().openHelpShiftSupport();
	}

	@GdxButton
	@Click
	public ButtonEx askButton2;
	public void askButton2Click() {
		out("clicked AdminIOSCnView.askButton2Click.openHelpShiftFAQ click");
		model.getZoo().openHelpShiftFAQ();
	}

	@GdxButton
	@Click
	public ButtonEx googleButton;//android

	@GdxLabel
	public Label gameCenterText;//ios
	@GdxButton
	@Click
	@BindChecked(value = @Bind("googleAdapter.signedIn"))
	public ToggleButton gameCenterButton;//ios

	@GdxLabel
	public Label achievsText;
	@GdxButton
	@Click
	public Button achievsButton;
	
	@Info
	public ZooInfo zooInfo;
	

	@Override
	public void init() {
		super.init();
		
		qqButton.setDisabled(true);
		weiboButton.setDisabled(true);

		// Both start as plain indicators; onUpdate later makes gameCenterButton tappable while
		// signed out.
		googleButton.setTouchable(Touchable.disabled);
		gameCenterButton.setTouchable(Touchable.disabled);
		
		
		// Each sign-in control shows only on its own platform; on androidCn the block below then
		// hides the Google button too.
		googleButton.setVisible(ZooPlatform.androidCn.isCurrent());
		gameCenterButton.setVisible(ZooPlatform.iosCn.isCurrent());
		if (ZooPlatform.androidCn.isCurrent()) {
			googleButton.setVisible(false);
			gameCenterText.setVisible(false);
			gameCenterButton.setVisible(false);
			// Moves the achievements row 60 units up and then hides it, so androidCn shows neither
			// sign-in nor achievements.
			int dy = 60;
			achievsText.setY(achievsText.getY() + dy);
			achievsButton.setY(achievsButton.getY() + dy);
			achievsText.setVisible(false);
			achievsButton.setVisible(false);
		}
	}
	
	public void cmButtonClick() {
		out("clicked AdminIOSCnView.cmButtonClick");
		model.getZoo().openCMPage();
	}

	public void weiboButtonClick() {
		out("clicked AdminIOSCnView.weiboButtonClick");
		model.getZoo().openWeiboPage();
	}

	/**
	 * Starts the QQ login, then logs the click.
	 */
	public void qqButtonClick() {
		model.getZoo().qqLogin();
		out("clicked AdminIOSCnView.qqButtonClick");
	}

	@Override
	protected void onUpdate(Player model) {
		super.onUpdate(model);
		if (model!=null) {
			boolean signedIn = isGoogleSignedIn();
			// Signed in, the toggle is locked; signed out, it can be tapped, which only reports
			// gameCenterError.
			gameCenterButton.setTouchable(signedIn ? Touchable.disabled : Touchable.enabled);
		}
	}
	
	/**
	 * Without a sign-in the UI is asked to show gameCenterError and nothing opens.
	 */
	public void achievsButtonClick() {
		if (!isGoogleSignedIn()) {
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

}
