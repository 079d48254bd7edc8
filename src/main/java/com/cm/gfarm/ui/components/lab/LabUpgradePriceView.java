/*
 * Displays a lab upgrade price and hides itself whenever the price amount is zero or below. The
 * amount listener is added on bind and removed on unbind.
 */
package com.cm.gfarm.ui.components.lab;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class LabUpgradePriceView extends ModelAwareGdxView<Price>//
		implements HolderListener<MInt> {

	@Autowired
	@Bind
	public PriceAdapter price;

	@Override
	public void onBind(Price model) {
		super.onBind(model);
		// Registered with true as the second argument, so visibility follows the amount.
		model.amount.addListener(this, true);
	}

	@Override
	public void onUnbind(Price model) {
		super.onUnbind(model);
		// Checks contains first, so removeListener is called only when this view is registered.
		if (model.amount.getListeners().contains(this))
			model.amount.removeListener(this);
	}

	@Override
	public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
	}

	@Override
	public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
		// The view is visible only for a positive amount: for example, 5 shows it and 0 hides it.
		setVisible(newValue.getValue() > 0);
	}

}
