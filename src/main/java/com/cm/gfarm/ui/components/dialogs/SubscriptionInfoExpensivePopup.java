/*
 * Info popup for one subscription, with an injected, bound header icon view and an OK button that
 * closes it.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionHeaderIconsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SubscriptionInfoExpensivePopup extends ClosableView<Subscription> {

	@Autowired
	@Bind
	public SubscriptionHeaderIconsView headerIcon;

	@Click
	@GdxButton
	public ButtonEx okButton;

	public void okButtonClick() {
		// OK goes through closeButtonClick, so both buttons share one closing path and any
		// override of it.
		closeButtonClick();
	}
	
}
