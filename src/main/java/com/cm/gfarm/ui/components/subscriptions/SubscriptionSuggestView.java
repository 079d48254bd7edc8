/*
 * Promo view that shows the best possible subscription reward and a button. Clicking while a model
 * is bound asks the model to open the subscriptions view and then hides the enclosing dialog;
 * clicks while unbound are ignored.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SubscriptionSuggestView extends ModelAwareGdxView<Subscriptions> {


	@GdxButton
	@Click
	public ButtonEx button;

	@Autowired
	@Bind("bestReward")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> maxPossibleReward;

	public void buttonClick() {
		if (isBound()) {
			model.openSubscriptionsView();
			// Runs after openSubscriptionsView, so the request is made before the dialog closes.
			hideParentDialog();
		}
	}

}
