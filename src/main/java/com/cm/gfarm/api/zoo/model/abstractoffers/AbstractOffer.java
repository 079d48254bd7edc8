/*
 * Contract for a purchasable offer with a String id whose SKU data can be supplied from a
 * registry, reset, and checked for initialization.
 */
package com.cm.gfarm.api.zoo.model.abstractoffers;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.RegistryMap;

public interface AbstractOffer extends IdAware<String> {
    String[] getSkuIds();

    boolean isSkuInitialized();

    void resetSku();

    void setSku(RegistryMap<SkuInfo, String> sku);


}
