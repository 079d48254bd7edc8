/*
 * Shows the price of a building being placed, choosing between a plain price display and one that
 * also shows the player's balance. Prices that grow get an icon that can pulse. Visibility is
 * decided on each bind from the allocation's origin, building info and current price;
 * animatePriceGrow plays the pulse on request and onUnbind cancels it.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.PriceAdapterWithBalance;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BuildingPriceView extends ModelAwareGdxView<BuildingAllocation> {

    @Autowired
    @Bind("price")
    public PriceAdapter price;

    @Autowired
    @Bind("price")
    public PriceAdapterWithBalance priceWithBalance;

    public Actor priceGrowIcon;

    public Actor priceGrowIconGlow;

    /**
     * Exactly one of price and priceWithBalance is visible, and the grow icon and its glow are
     * always shown or hidden together.
     */
    @Override
    public void onBind(BuildingAllocation model) {
        super.onBind(model);
        
        priceGrowIcon.setVisible(isPriceGrow());
        priceGrowIconGlow.setVisible(isPriceGrow());

        price.setVisible(!isPriceWithBalance());
        priceWithBalance.setVisible(isPriceWithBalance());
    }

    @Override
    public void onUnbind(BuildingAllocation model) {
        super.onUnbind(model);

        // Cancels a running pulse and restores scale 1, so a reused view does not start its next
        // bind mid-animation.
        priceGrowIcon.clearActions();
        priceGrowIcon.setScale(1f);
        priceGrowIconGlow.clearActions();
        priceGrowIconGlow.setScale(1f);
    }

    /**
     * Both icons get identical sequences: scale to 1.7 over 0.2 s, then back to 1 over 0.5 s, 0.7
     * s in all, so they pulse in step.
     */
    public void animatePriceGrow() {
        priceGrowIcon.addAction(Actions.sequence(
                Actions.scaleTo(1.7f, 1.7f, .2f),
                Actions.scaleTo(1f, 1f, .5f)
        ));
        priceGrowIconGlow.addAction(Actions.sequence(
                Actions.scaleTo(1.7f, 1.7f, .2f),
                Actions.scaleTo(1f, 1f, .5f)
        ));
    }

    public boolean isPriceGrow() {
        // Curiosity shop items never show growth. Otherwise growth needs the type's priceGrows
        // flag and a price type other than PEARL.
        if (model.origin.is(BuildingOrigin.CURIOSITY_SHOP)) {
            return false;
        }
            
        return model.buildingInfo.type.priceGrows && model.buildingInfo.priceType != ResourceType.PEARL;
    }

    public boolean isPriceWithBalance() {
        // False when the allocation has no price.
        Price price = model.getPrice();
        return price != null && price.resource.type.is(ResourceType.PIRATE_COIN, ResourceType.RUBIES, ResourceType.ZOO_EGG);
    }

}
