/*
 * Describes one purchasable resource pack: the resource type, a formula for its amount, a USD
 * price and display hints such as icon, color and popularity flags. Transient fields hold runtime
 * state: the owning metrics, the store SKU, the purchase record and a mutable amount. Buying is
 * handed to the metrics object.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.Formula;

public class ResourceSkuInfo extends AbstractIdEntity {

    public boolean           mostPopular;
    public boolean           mostProfitable;

    public ResourceType      resourceType;
    public Formula           amount;
    
    public String bonus;
    public String icon;
    
    public String testId;
    
    public float             priceUSD;

    public Color             color;

    public transient Metrics metrics;

    public transient final Holder<SkuInfo>  sku = Holder.Impl.create();
    public transient PurchaseInfo     purchase;
    public transient final MIntHolder amountHolder = new MIntHolder();

    public static final String KEY_TITLE = "title";

    /**
     * Needs metrics assigned first, or this throws NullPointerException.
     */
    public void purchase() {
        metrics.purchase(this);
    }

    /**
     * Resolved per entity id under the key "title".
     */
    public String getTitle() {
        return getIdAwareMessage(KEY_TITLE);
    }

}
