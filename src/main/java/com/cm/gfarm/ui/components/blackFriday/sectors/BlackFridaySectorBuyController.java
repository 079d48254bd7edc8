/*
 * Shows a sector purchase with its Black Friday discount, keeping the inherited sector-buy flow
 * and adding a discount label and an old-price display. On bind, oldPrice is attached to the
 * model's full price, and on unbind it is released again. The model is read back as a
 * BlackFridaySectorSelection.
 */
package com.cm.gfarm.ui.components.blackFriday.sectors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.blackFriday.sale.BlackFridaySectorSelection;
import com.cm.gfarm.api.zoo.model.sectors.SectorSelection;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.sectors.SectorBuyController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BlackFridaySectorBuyController extends SectorBuyController {

    @Bind(transform = ".discountTextValue")
    @GdxLabel
    public Label discountText;

    @Autowired
    public PriceAdapter oldPrice;


    @Override
    public void onBind(SectorSelection model) {
        // The base bind must run first, so that getModel() returns the new selection before
        // oldPrice reads its fullPrice.
        super.onBind(model);
        oldPrice.bind(getModel().fullPrice);
    }

    @Override
    public void onUnbind(SectorSelection oldValue) {
        // Teardown mirrors onBind in reverse: oldPrice lets go of the model's price before the
        // base class unbinds the model.
        oldPrice.unbindSafe();
        super.onUnbind(oldValue);
    }

    /**
     * Builds the discount label's text: a discount of 30 gives "-30%".
     */
    public String getDiscountTextValue() {
        return "-" + getModel().discount + "%";
    }

    @Override
    public BlackFridaySectorSelection getModel() {
        // Assumes every bound selection is a BlackFridaySectorSelection; any other SectorSelection
        // fails this cast.
        return (BlackFridaySectorSelection) model;
    }

}
