/*
 * Sector selection that shows the discounted price: after the base binding sets price, it copies
 * it into fullPrice, replaces the amount with the rounded-up discounted amount, and records the
 * percent, which stays 0 when the event has no sector discount component.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.sale;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.SectorSelection;

import lorvario.context.annotations.Autowired;

public class BlackFridaySectorSelection extends SectorSelection {

    @SuppressWarnings("WeakerAccess")
    @Autowired
    public Price fullPrice;

    public int discount;

    @Override
    public void onBind(Sector sector) {
        super.onBind(sector);
        BlackFridaySectorDiscount discount = sector.sectors.getZoo().blackFriday.sectorDiscounts;
        this.discount = 0;
        if (discount != null) {
            fullPrice.set(price);
            price.setAmount(discount.getSectorDiscountPrice(price.getAmountValue()));
            this.discount = discount.getSectorDiscount();
        }
    }

}
