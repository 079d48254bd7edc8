/*
 * Money purchase dialog: gives the shared purchase base the MONEY resource type and fills its
 * scroll with the billing money SKUs after the base binding.
 */
package com.cm.gfarm.ui.components.purchase;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.billing.ZooBilling;

import lorvario.common.api.layout.Layout;

@Layout
public class MoneyPurchaseView extends PurchaseAbstractViewAdapter {

    @Override
    public ResourceType getResourceType() {
        return ResourceType.MONEY;
    }

    @Override
    public void onBind(ZooBilling zooBilling) {
        super.onBind(zooBilling);

        scroll.bind(zooBilling.getMoneySkus());

    }
}
