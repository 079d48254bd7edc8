/*
 * Price sticker for a starter pack: it shows the offer's price and discount percent, and stays
 * hidden when there is no model or no offer. Binding registers the offer holder so onUpdate reruns
 * when the offer changes; unbinding unregisters it.
 */
package com.cm.gfarm.ui.components.starterPack.independenceDayPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class IndependencePackSticker extends ModelAwareGdxView<StarterPack> {

    @GdxLabel
    public Label stickerDiscount;
    @GdxLabel
    public Label stickerLabel;
    public Image stickerLine;

    @Override
    public void init() {
        super.init();
        ((Group) getView()).setTransform(true);
    }

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);

        registerUpdate(model.offer);
    }

    @Override
    public void onUnbind(StarterPack model) {
        unregisterUpdate(model.offer);

        super.onUnbind(model);
    }

    @Override
    public void onUpdate(StarterPack model) {
        super.onUpdate(model);

        // The sticker is cleared and hidden first, so it stays empty whenever there is no model or
        // offer.
        stickerLabel.setText("");
        stickerDiscount.setText("");
        getView().setVisible(false);

        if (model == null)
            return;

        SingleOffer offer = model.offer.get();
        if (offer != null) {
            stickerLabel.setText(offer.price);
            stickerDiscount.setText(offer.discountPercent);
            getView().setVisible(true);
        }
    }

}
