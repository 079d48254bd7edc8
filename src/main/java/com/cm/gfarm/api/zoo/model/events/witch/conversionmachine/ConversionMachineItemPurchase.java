/*
 * Records one ingredient bought through the machine; getSum gives its total cost, so 3 bought at
 * cost 4 is 12.
 */
package com.cm.gfarm.api.zoo.model.events.witch.conversionmachine;

import lorvario.util.lang.AbstractIdEntity;

public class ConversionMachineItemPurchase extends AbstractIdEntity {

    public ConversionIngredient ingredient;

    public int amount;

    public int getSum() {
        return amount * ingredient.info.resourceCost;
    }
}
