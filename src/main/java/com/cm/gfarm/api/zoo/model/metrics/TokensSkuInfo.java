/*
 * Config entry for one token pack sold through billing, with its amount, USD price, badges and
 * look. It also holds runtime links to the store sku, a purchase record and Metrics, and
 * purchase() passes itself to Metrics.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.badlogic.gdx.graphics.Color;

import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Holder;

public class TokensSkuInfo extends AbstractIdEntity {

    public static final String KEY_TITLE = "title";
    
    public boolean mostProfitable;
    
    public boolean mostPopular;
    
    public int amount;
    
    public float priceUSD;
    
    public String bonus;
    
    public Color color;
    
    public String icon;
    
    public String testId;
    
    public final transient Holder<SkuInfo> sku = Holder.Impl.create();
    
    transient public Metrics metrics;
    
    transient public PurchaseInfo purchase;
    
    public void purchase() {
        metrics.purchase(this);
    }
    
    /**
     * The title is a message found under KEY_TITLE through this entry's id-aware lookup.
     */
    public String getTitle() {
        return getIdAwareMessage(KEY_TITLE);
    }
}
