/*
 * Terms and privacy dialog for the player: both labels are underlined once at init, and both
 * accept and close report to the player model.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class TermsPolicyView extends ClosableView<Player> {

	@GdxLabel
	public LabelEx terms;

	@GdxLabel
	public LabelEx policy;

	@GdxButton
	@Click
	public Button acceptButton;

	/**
	 * Click names its handler, so this button calls showTermsOfService rather than a
	 * termsButtonClick method.
	 */
	@Click(method = "showTermsOfService")
	@GdxButton
	public Button termsButton;

	@Click(method = "showPrivacyPolicy")
	@GdxButton
	public Button policyButton;

	public void acceptButtonClick() {
		model.acceptTermsAndPolicy();
	}

	@Override
	public void init() {
		super.init();
		policy.setUnderline(true);
		terms.setUnderline(true);
	}

	@Override
	public void closeButtonClick() {
		// The base close handling is not called; what happens on close is left to the player
		// model.
		model.termsPolicyViewClosing();
	}

}
