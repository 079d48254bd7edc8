/*
 * Fills an offer's price sticker with the discount percentage and, when both SKU prices are known,
 * the undiscounted price. The two SKU holders are registered on bind and unregistered on unbind so
 * the sticker is refreshed through onUpdate.
 */
package com.cm.gfarm.ui.components.offers.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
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
public class OfferSticker extends ModelAwareGdxView<Offer> {

    @GdxLabel
    public Label stickerDiscount;

    @GdxLabel
    public Label stickerLabel;

    public Image stickerLine;

    public Actor stickerPin;

    public Actor stickerBg;

    public Actor stickerEasterBg;

    @Autowired
    public PlatformApi platformApi;

    @Override
    public void init() {
        super.init();

        Group group = (Group) getView();
        // Turns on transform for the group so it can be scaled or rotated as a whole.
        group.setTransform(true);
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

        // The fields are blanked on every update, so a lost connection or missing SKU leaves an
        // empty sticker instead of old text.
        stickerLabel.setText("");
        stickerDiscount.setText("");
        stickerLine.setVisible(false);

        if (model != null && platformApi.networkConnected.getBoolean() && model.offerData != null) {
            SkuInfo discountSku = model.discountSku.get();
            SkuInfo noDiscountSku = model.noDiscountSku.get();

            // The undiscounted price and stickerLine are shown only when both SKUs are present.
            // The percentage is shown whenever the network is connected and offerData is set.
            if (discountSku != null && noDiscountSku != null) {
                stickerLabel.setText(noDiscountSku.priceText);
                stickerLine.setVisible(true);
            }
            stickerDiscount.setText(model.discountPercentAsString);
        }
    }
}
