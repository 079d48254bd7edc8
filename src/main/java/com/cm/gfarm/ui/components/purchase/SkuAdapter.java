/*
 * Shows a billing SKU's price and a pending indicator. Binding watches the SKU's ready flag and
 * asks it to fetch; each update refreshes the price text and keeps pending visible until ready is
 * true.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.billing.Sku;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Callable;

public class SkuAdapter extends ModelAwareGdxView<Sku> {

	public Label price;
	public Actor pending;

	public Callable.CRP<CharSequence, Sku> priceTextFactory;

	@Override
	protected void onBind(Sku object) {
		super.onBind(object);
		registerUpdate(object.ready);
		object.fetch();
	}

	@Override
	protected void onUnbind(Sku object) {
		unregisterUpdate(object.ready);
		super.onUnbind(object);
	}

	@Override
	protected void onUpdate(Sku object) {
		if (object == null) {
			return;
		}
		if (price != null) {
			CharSequence ps = getPriceText();
			price.setText(ps);
		}
		boolean ready = object.ready.getBoolean();
		ActorHelper.setVisible(pending, !ready);
	}

	/**
	 * When priceTextFactory is set, it replaces the SKU's own price string.
	 */
	CharSequence getPriceText() {
		if (priceTextFactory != null) {
			return priceTextFactory.call(model);
		}
		return model.getPrice();
	}

}
