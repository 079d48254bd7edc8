/*
 * Contract for listing missing resources, pricing them and buying them.
 */
package com.cm.gfarm.missingresource;

import com.cm.gfarm.api.player.model.Price;

import lorvario.util.lang.registry.RegistryView;

public interface MissingResources {

    public RegistryView<MissingResourceItem> getMissingResources();
    public Price getMissingResourcePurchasePrice();
    public void buyMissingResources();
}
