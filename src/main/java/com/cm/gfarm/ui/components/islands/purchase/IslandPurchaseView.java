/*
 * Builds the island purchase screen. It has two resource tabs, energy and magic dust, followed by
 * one-time offer views. Narrow offers that sit next to each other share a table row. Scrolling
 * starts at the tab for the model's selected resource type.
 */
package com.cm.gfarm.ui.components.islands.purchase;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.ui.components.islands.purchase.offer.IslandOfferNarrowView;
import com.cm.gfarm.ui.components.islands.purchase.offer.IslandOfferWideView;
import com.cm.gfarm.ui.components.purchase.AbstractOneTimeOfferView;
import com.cm.gfarm.ui.components.purchase.AbstractPurchaseView;
import com.cm.gfarm.ui.components.purchase.PurchaseTabView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class IslandPurchaseView extends AbstractPurchaseView {

    @Autowired
    @Bind
    public PurchaseTabView energyView;

    @Autowired
    @Bind
    public PurchaseTabView dustView;

    @Override
    public void init() {
        super.init();
        // Each tab is told which resource it lists and shows its SKUs with IslandPurchaseItemView.
        energyView.resourceType = ResourceType.ENERGY;
        energyView.skus.viewType = IslandPurchaseItemView.class;
        dustView.resourceType = ResourceType.MAGIC_DUST;
        dustView.skus.viewType = IslandPurchaseItemView.class;
    }

    @Override
    protected void buildViews() {
        // Order matters: the energy tab is at index 0, which is also the fallback scroll target,
        // and the offers come after both tabs.
        views.add(energyView);
        views.add(dustView);
        buildOffers();
    }

    @Override
    protected void scrollToSelectedView() {
        if (isBound() && model.selectedResourceType != null) {
            // Resource types other than these two match no case, so no scroll happens for them.
            switch (model.selectedResourceType) {
            case ENERGY:
                purchaseTabs.scrollToView(energyView);
                break;
            case MAGIC_DUST:
                purchaseTabs.scrollToView(dustView);
                break;
            }
        } else {
            purchaseTabs.scrollToView(0, true);
        }
    }

    @Override
    public ZooType getZooType() {
        return ZooType.ISLAND;
    }

    @Override
    protected AbstractOneTimeOfferView createOfferView(OneTimeOffer oneTimeOffer) {
        // A wide offer gets one wide view; any other offer gets a narrow view.
        return oneTimeOffer.isWide() ? viewApi.createView(IslandOfferWideView.class) : viewApi.createView(IslandOfferNarrowView.class);
    }
    
    @Override
    protected boolean isNewRowAfter(ModelAwareGdxView<?> view) {
    	if (view instanceof IslandOfferNarrowView) {
    		int i = views.indexOf(view, true);
    		return i + 1 >= views.size || !(views.get(i + 1) instanceof IslandOfferNarrowView);
    	}
 		return true;
    }
    
    @Override
    protected int getColspan(ModelAwareGdxView<?> offerView) {
    	return offerView instanceof IslandOfferNarrowView ? 1 : 2;
    }
}
