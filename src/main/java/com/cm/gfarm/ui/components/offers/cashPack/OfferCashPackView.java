/*
 * Price block of a cash-pack offer. It lists the offer's resource rewards as a fixed vertical
 * stack of OfferCashPackResourceView rows and shows exactly one of three states: disconnected
 * text, the price group, or a spinning loading indicator. Updates are registered in onBind on
 * network connectivity and on both SKU holders, and removed in onUnbind, so onUpdate redraws
 * whenever any of them changes.
 */
package com.cm.gfarm.ui.components.offers.cashPack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;

@Layout
public class OfferCashPackView extends ModelAwareGdxView<Offer> {

	public Group costGroup;

	@Autowired
	public PlatformApi platformApi;

	@Autowired
	public RegistryScrollAdapter<OfferReward, OfferCashPackResourceView> resources;

	@GdxLabel
	public Label price;

	@GdxLabel
	public Label priceDiscount;

	@GdxLabel
	public Label discountPercent;

	@GdxLabel
	public Label disconnectedText;

	public Actor loading;

	@Override
	public void init() {
		super.init();
		// The loading actor turns 360 degrees every 0.7 s, forever.
		loading.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));
		resources.viewType = OfferCashPackResourceView.class;
		((Group) getView()).setTransform(true);
		// Reward rows are not clipped and do not scroll; they are stacked vertically.
		resources.disableScissors = true;
		resources.disableScroll();
		resources.setVBox();
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		registerUpdate(platformApi.networkConnected);
		registerUpdate(model.discountSku);
		registerUpdate(model.noDiscountSku);
		resources.bind(model.resourceRewards);
	}
	
	@Override
	public void onUnbind(Offer model) {
		resources.unbindSafe();
		unregisterUpdate(model.discountSku);
		unregisterUpdate(model.noDiscountSku);
		unregisterUpdate(platformApi.networkConnected);
		super.onUnbind(model);
	}

	@Override
	public void onUpdate(Offer model) {
		super.onUpdate(model);
		// Everything is reset to hidden and empty before one state is revealed; with no model, all
		// of it stays hidden.
		loading.setVisible(false);
		costGroup.setVisible(false);
		disconnectedText.setVisible(false);
		price.setText("");
		priceDiscount.setText("");
		discountPercent.setText("");
		if (model != null) {
			// The network is checked first, so offline shows the disconnected text even when SKUs
			// are loaded. Online with both SKUs shows the non-discount price in price, the
			// discount price in priceDiscount, and the percent text; online with either SKU
			// missing shows loading.
			if (!platformApi.networkConnected.getBoolean()) {
				disconnectedText.setVisible(true);
			} else if (!model.discountSku.isNull() && !model.noDiscountSku.isNull()) {
				costGroup.setVisible(true);
				price.setText(model.noDiscountSku.get().priceText);
				priceDiscount.setText(model.discountSku.get().priceText);
				discountPercent.setText(model.discountPercentAsString);
			} else {
				loading.setVisible(true);
			}
		}
	}
}
