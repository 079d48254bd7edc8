/*
 * Shows a Price through the bound PriceAdapter; each update hides the whole view while the model
 * is null and shows it otherwise.
 */
package com.cm.gfarm.ui.components.obstacle;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ObstacleRemovalPriceView extends ModelAwareGdxView<Price>{
	
	@Autowired
	@Bind
	public PriceAdapter price;
	
	@Override
	protected void onUpdate(Price model) {
		super.onUpdate(model);
		setVisible(model != null);
	}
}
