/*
 * Closable dialog content for Subscriptions2 with one OK button.
 */
package com.cm.gfarm.ui.components.subscriptions2;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

/**
 * Warns that the active subscription was bought in another store.
 */
@Layout
public class SubscriptionWarningView extends ClosableView<Subscriptions2> {

	@Click
	@GdxButton
	public Button okButton;

	/**
	 * Only hides the parent dialog; unlike SubscriptionUpdView, it doesn't reopen the
	 * subscriptions screen or touch the model.
	 */
	public void okButtonClick() {
		hideParentDialog();
	}
}
