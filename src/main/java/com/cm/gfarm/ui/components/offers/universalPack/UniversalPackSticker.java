/*
 * Discount sticker for an offer. It re-renders whenever either SKU holder changes. It shows the
 * discount percent, and also the undiscounted price with a strike line when both SKUs are known.
 * Every update first blanks the sticker, so it stays empty while offline, unbound, or without
 * offer data.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.offers.Offer;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class UniversalPackSticker  extends ModelAwareGdxView<Offer> {


	@GdxLabel
	public Label stickerDiscount, stickerLabel;
	
	@Autowired
	public PlatformApi platformApi;

	public Image stickerLine;
	
	@Override
	public void init() {
		super.init();
		((Group)getView()).setTransform(true);
	}
	
	
	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		registerUpdate(model.discountSku);
		registerUpdate(model.noDiscountSku);
	}
	
	@Override
	public void onUnbind(Offer model) {
		unregisterUpdate(model.discountSku);
		unregisterUpdate(model.noDiscountSku);
		super.onUnbind(model);
	}
	
	@Override
	public void onUpdate(Offer model) {
		super.onUpdate(model);
		stickerLabel.setText("");
		stickerDiscount.setText("");
		stickerLine.setVisible(false);
		
		if (model != null && platformApi.networkConnected.getBoolean() && model.offerData != null) {
			SkuInfo discountSku = model.discountSku.get();
			SkuInfo noDiscountSku = model.noDiscountSku.get();
			// The original price and line need both prices; the discount percent text is shown
			// even if either SKU is missing.
			if (discountSku != null && noDiscountSku != null) {
				stickerLabel.setText(noDiscountSku.priceText);
				stickerLine.setVisible(true);
			}
			stickerDiscount.setText(model.discountPercentAsString);
		}
	}
}
