/*
 * Binds one Subscription2: the period and profit labels come from named transforms, the price and
 * the button follow sku.ready, and a rewards adapter lists the rewards. Binding starts the sku
 * fetch; a click goes to the model's onClick.
 */
package com.cm.gfarm.ui.components.subscriptions2;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscription2;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

/**
 * One subscription: its period, profit, price and rewards; the button buys it.
 */
@Layout
public class Subscription2ItemView extends ModelAwareGdxView<Subscription2> {

	@GdxLabel
	@Bind(transform = "subscriptionPeriod")
	public Label period;

	@GdxLabel
	@Bind(transform = "profitText")
	public Label profit;

	/**
	 * The label follows sku.ready with sku.price as its transform, so its text can change when the
	 * sku turns ready.
	 */
	@GdxLabel
	@Bind(value = "sku.ready", transform = "sku.price")
	public Label price;

	@Autowired
	@Bind("rewards")
	public RegistryScrollAdapter<BaseReward, Subscriptions2ResourceView> rewards;

	@Click
	@GdxButton
	@BindEnabled(@Bind("sku.ready"))
	public Button button;

	@Override
	protected void onBind(Subscription2 model) {
		// Super runs first so the bindings exist before the fetch starts.
		super.onBind(model);
		// the price and the button wait for the store's info of the sku, as SubscriptionItemView's do
		model.sku.fetch();
	}

	public void buttonClick() {
		model.onClick();
	}
}
