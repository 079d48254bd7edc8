/*
 * Shows a starter pack's price area. It listens to network connectivity, the pack's offer and its
 * loaded flag, and each update shows at most one state. Offline shows disconnectedText. Online but
 * not loaded shows a spinning loading actor. Loaded with an offer shows the cost group with price,
 * discounted price and discount percent. Loaded without an offer, or with no model, shows nothing.
 */
package com.cm.gfarm.ui.components.starterPack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

public class AbstractStarterPackView extends ModelAwareGdxView<StarterPack> {

	public Group costGroup;

	@GdxLabel
	public Label price;

	@GdxLabel
	public Label priceDiscount;

	@GdxLabel
	public Label discountPercent;

	@GdxLabel
	public Label disconnectedText;

	public Actor loading;

	@Autowired
	public PlatformApi platformApi;

	@Override
	public void init() {
		super.init();
		// Spins the loading actor endlessly, one full turn every 0.7 seconds; its visibility is
		// set in onUpdate.
		loading.addAction(Actions.forever(Actions.rotateBy(360, 0.7f)));
	}

	@Override
	public void onBind(StarterPack model) {
		super.onBind(model);
		registerUpdate(platformApi.networkConnected);
		registerUpdate(model.offer);
		registerUpdate(model.loaded);
	}

	@Override
	public void onUnbind(StarterPack model) {
		// Unregisters the three sources in reverse order of onBind.
		unregisterUpdate(model.loaded);
		unregisterUpdate(model.offer);
		unregisterUpdate(platformApi.networkConnected);
		super.onUnbind(model);
	}

	@Override
	public void onUpdate(StarterPack model) {
		super.onUpdate(model);

		// Hides every state and clears all texts first, so leftovers from the previous state never
		// stay on screen.
		loading.setVisible(false);
		costGroup.setVisible(false);
		disconnectedText.setVisible(false);

		price.setText("");
		priceDiscount.setText("");
		discountPercent.setText("");

		if (model != null) {
			// Connectivity is checked first, so an offline device shows disconnectedText even when
			// the pack is already loaded.
			if (!platformApi.networkConnected.getBoolean()) {
				disconnectedText.setVisible(true);
			} else if (!model.loaded.getBoolean()) {
				loading.setVisible(true);
			} else {
				SingleOffer offer = model.offer.get();
				if (offer != null) {
					costGroup.setVisible(true);
					price.setText(offer.price);
					priceDiscount.setText(offer.priceDiscount);
					discountPercent.setText(offer.discountPercent);
				}
			}
		}
	}

}
