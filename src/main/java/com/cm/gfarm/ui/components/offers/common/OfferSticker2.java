/*
 * A variant of OfferSticker for offline offers that reuses OfferSticker's layout. It takes its
 * price texts from the offline offer model with no network check. stickerEasterBg is always
 * hidden.
 */
package com.cm.gfarm.ui.components.offers.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.offlineoffer.OfflineOffer;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout(type = OfferSticker.class)
public class OfferSticker2 extends ModelAwareGdxView<OfflineOffer> {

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
        group.setTransform(true);

        // Hidden once at init. No later code makes it visible again.
        stickerEasterBg.setVisible(false);
    }

    @Override
    public void onBind(OfflineOffer model) {
        super.onBind(model);

        registerUpdate(model.discountSku);
        registerUpdate(model.noDiscountSku);
    }

    @Override
    public void onUnbind(OfflineOffer model) {

        unregisterUpdate(model.discountSku);
        unregisterUpdate(model.noDiscountSku);

        super.onUnbind(model);
    }

    @Override
    public void onUpdate(OfflineOffer model) {
        super.onUpdate(model);

        // Unlike OfferSticker, the line is shown on every update, even when model is null.
        stickerLine.setVisible(true);

        if (model != null) {
            // Both texts come straight from the offline offer's getters, with no SKU presence
            // check.
            stickerLabel.setText(model.getPriceNoDiscountText());

            stickerDiscount.setText(model.getDiscountPercent());
        }

    }
}
