/*
 * Allocation controller for species bought in the shop: it binds the allocation's price into two
 * price widgets and shows exactly one of them. The balance-aware widget is used for the resource
 * types checked in isPriceWithBalance, the plain one otherwise, and the real-price label stays
 * hidden.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.PriceAdapterWithBalance;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SpeciesAllocationControllerFromShop extends SpeciesAllocationControllerBase
{

    @GdxLabel
    public Label               buyPriceReal;

    @Autowired
    @Bind("price")
    public PriceAdapter        buyPrice;

    @Autowired
    @Bind("price")
    public PriceAdapterWithBalance priceWithBalance;

    @Override
    protected void onBind(SpeciesAllocation speciesAllocation)
    {
        super.onBind(speciesAllocation);
        buyPriceReal.setVisible(false);
        buyPrice.setVisible(!isPriceWithBalance());
        priceWithBalance.setVisible(isPriceWithBalance());
    }

    @Override
    protected void onUnbind(SpeciesAllocation speciesAllocation)
    {
        super.onUnbind(speciesAllocation);
    }

    public boolean isPriceWithBalance()
    {
        // Without a shop article or a price the result is false, so the plain price widget is
        // shown.
        Price price = model.shopArticle == null ? null : model.shopArticle.price;
        return price != null && price.resource.type.is(ResourceType.PIRATE_COIN, ResourceType.RUBIES);
    }
}
