/*
 * Shows one price of the lab upgrade and hides itself whenever that price's amount is zero or
 * less. It does this by listening to the amount holder from bind until unbind.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;

@Layout
public class LaboratoryUpgradePriceView extends ModelAwareGdxView<Price> implements HolderListener<MLong> {
	@Autowired
	@Bind
	public PriceAdapter price;

	@Override
	public void onBind(Price price) {
		super.onBind(price);
		// Registers this view on the amount holder so afterSet runs when the amount changes.
		price.amount.addListener(this, true);
	}

	@Override
	public void onUnbind(Price price) {
		super.onUnbind(price);
		// The membership check makes unbinding harmless when this view is not registered.
		if (price.amount.getListeners().contains(this)) {
			price.amount.removeListener(this);
		}
	}

	@Override
	public void afterSet(HolderView<MLong> holder, MLong newValue, MLong oldValue) {
		// For example, an amount of 0 hides the view and an amount of 5 shows it.
		this.setVisible(newValue.getValue() > 0);
	}

	@Override
	public void beforeSet(HolderView<MLong> holder, MLong newValue, MLong oldValue) {
	}
}
