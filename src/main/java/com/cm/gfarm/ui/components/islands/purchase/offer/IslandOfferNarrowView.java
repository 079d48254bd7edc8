/*
 * Offer view with a single resource slot, filled with either a booster item or a magic dust item.
 */
package com.cm.gfarm.ui.components.islands.purchase.offer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;

import lorvario.common.api.layout.Layout;

@Layout
public class IslandOfferNarrowView extends AbstractIslandOfferView {

    public Actor resource;

    @Override
    protected void onBind(OneTimeOffer offer) {
        super.onBind(offer);
        // An offer that contains a booster shows the booster item, and any other offer shows the
        // dust item.
        if (offer.containsBooster()) {
            createBoosterView(resource);
        } else {
            createMagicDustView(resource);
        }
    }

}
