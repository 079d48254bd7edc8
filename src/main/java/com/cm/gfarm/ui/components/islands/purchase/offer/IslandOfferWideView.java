/*
 * Offer view with two slots: a booster item placed under resource1 and a magic dust item placed
 * under resource2, both bound to the same offer.
 */
package com.cm.gfarm.ui.components.islands.purchase.offer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;

import lorvario.common.api.layout.Layout;

@Layout
public class IslandOfferWideView extends AbstractIslandOfferView {

    public Actor resource1;

    public Actor resource2;

    @Override
    protected void onBind(OneTimeOffer offer) {
        super.onBind(offer);
        createBoosterView(resource1);
        createMagicDustView(resource2);
    }
}
