/*
 * Lists a conversion machine's missing ingredients, one MissingResourceView per item, through a
 * registry scroll adapter. It shows the price bound to "missingResourcePurchasePrice" and lets the
 * player buy them. A purchase buys the missing ingredients, starts the conversion and closes the
 * dialog.
 */
package com.cm.gfarm.ui.components.events.witch.conversionmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionIngredient;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WitchResourcesView extends ClosableView<ConversionMachine> {

	@Autowired
	public RegistryScrollAdapter<ConversionIngredient, MissingResourceView> items;

	@Autowired
	@Bind("missingResourcePurchasePrice")
	public PriceAdapter	price;

	@Click
	@GdxButton
	public Button purchaseButton;
	
	@Override
	protected void onBind(ConversionMachine model) {
		super.onBind(model);
		// The list follows the registry returned by getMissingIngredients. onUnbind detaches it
		// before super, while the model is still bound.
		items.bind(model.getMissingIngredients());
	}
	
	@Override
	protected void onUnbind(ConversionMachine model) {
		items.unbind();
		super.onUnbind(model);
	}
	
	public void purchaseButtonClick() {
		// If checkPrice rejects buyIngredientsPrice, nothing is bought and the dialog stays open.
		if (checkPrice(model.buyIngredientsPrice)) {
			// Buys the ingredients before starting the conversion, so the machine has its full
			// ingredient set when conversion begins.
			model.buyMissingIngredients();
			model.startConversion();
			hideParentDialog();
		}
	}

}
