/*
 * Binds to the Subscriptions2 model; the one button's visibility follows the model's lock, and a
 * click asks the model to show itself.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

/**
 * HUD button that opens the subscriptions; shown once they are unlocked.
 */
@Layout
public class SubscriptionsHudButton extends ModelAwareGdxView<Subscriptions2> {

	/**
	 * Visible only while lock.locked is false, since inverse flips the bound value.
	 */
	@Click
	@GdxButton
	@BindVisible(@Bind(value = "lock.locked", inverse = true))
	public Button subscriptionsButton;

	public void subscriptionsButtonClick() {
		model.show();
	}
}
