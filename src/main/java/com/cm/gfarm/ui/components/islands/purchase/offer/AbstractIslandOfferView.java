/*
 * Base for offer views that place item views under reference actors. Each item view is bound to
 * the same offer and tracked, so that unbinding disposes all of them.
 */
package com.cm.gfarm.ui.components.islands.purchase.offer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.ui.components.purchase.AbstractOneTimeOfferView;

import lorvario.util.lang.LangHelper;

public class AbstractIslandOfferView extends AbstractOneTimeOfferView {

	final Array<IslandOfferItemView> itemViews = LangHelper.array();

    @Override
    protected void onUnbind(OneTimeOffer e) {
        for (IslandOfferItemView a : itemViews) {
            viewApi.disposeView(a);
        }
        itemViews.clear();
        super.onUnbind(e);
    }

    @SuppressWarnings("unchecked")
    <V extends IslandOfferItemView> V createView(Actor ref, Class<V> viewType) {
        IslandOfferItemView energyBg = viewApi.createView(viewType);
        energyBg.bind(model);
        
        Actor a = energyBg.getView(); 
        a.setPosition(ref.getX(), ref.getY() - a.getHeight());
        
        ref.getParent().addActorAfter(ref, a);
        
        itemViews.add(energyBg);
        return (V) energyBg;
    }
    
    IslandOfferItemMagicDustView createMagicDustView(Actor ref) {
        return createView(ref, IslandOfferItemMagicDustView.class);
    }

    IslandOfferItemBoosterView createBoosterView(Actor ref) {
        return createView(ref, IslandOfferItemBoosterView.class);
    }
}
