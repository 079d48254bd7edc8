/*
 * Works out and runs a token purchase that covers what non-premium resources a price or composite
 * price lacks. Each activate clears earlier state first. Then update adds a pooled Resource for
 * each shortfall and adds up its cost from the per-type rates in zooInfo. Last, activateCheck
 * turns that total into a token price bound to the resources from metrics, and sets active.
 * purchase fires a metrics event, subtracts the price, credits the collected resources and clears,
 * but keeps the callback.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * allows to purchase additional resources to be spent 
 */
public class ResourcePurchase extends GenericBean {
    
    @Autowired
    public Price price;
    
    @Autowired
    Pool<Resource> resourcePool;
    
    @Info
    public ZooInfo zooInfo;

    public transient Runnable purchasedCallback;

    public final MBooleanHolder active = new MBooleanHolder(false);

    public final Registry<Resource> resources = RegistryImpl.create();
    
    transient public Metrics metrics;
    
    float priceAmount = 0;

    /**
     * Gives the pooled resources back through removeAll and zeroes the price and the total, so
     * amounts from an earlier activation never carry over.
     */
    void clear() {
        active.setBoolean(false);
        price.setAmount(0);
        priceAmount = 0;
        purchasedCallback = null;
        resources.removeAll(resourcePool);
    }

    /**
     * Skipped for premium types and for prices already met. Example: 30 missing at a rate of 0.5
     * adds 15 to priceAmount.
     */
    void update(Price p) {
        ResourceType type = p.type.get();
        if (!type.premium && !p.isEnough()) {
            Resource resource = resourcePool.get();
            int amount = p.getMissingAmount();
            resource.set(type, amount);
            resources.add(resource);
            float purchasePrice = zooInfo.resourcePurchasePrices[type.ordinal()];
            priceAmount += amount * purchasePrice;
        }
    }

    boolean activateCheck() {
        // True only when at least one shortfall was recorded. The total is rounded up, so 15.2
        // becomes 16 tokens.
        boolean result = resources.size() > 0;
        if (result) {
            // the purchase is always paid in tokens
            price.set(ResourceType.TOKEN, (int) Math.ceil(priceAmount));
            price.bind(metrics.getResources());
        } else {
            // With nothing missing, any earlier binding is dropped so a stale token price is not
            // tracked.
            price.unbindSafe();
        }
        active.setBoolean(result);
        return result;
    }
    
    public boolean activate(Price p) {
        clear();
        update(p);
        return activateCheck();
    }

    public boolean activate(Price p, Runnable purchasedCallback) {
        clear();
        this.purchasedCallback = purchasedCallback;
        update(p);
        return activateCheck();
    }

    public boolean activate(CompositePrice cp) {
        clear();
        // Walks the prices from last to first, and each one adds its own shortfall entry.
        for (int i = cp.prices.size() - 1; i >= 0; i--) {
            Price p = cp.prices.get(i);
            update(p);
        }
        return activateCheck();
    }
    
    public boolean activate(CompositePrice cp, Runnable purchasedCallback) {
        clear();
        this.purchasedCallback = purchasedCallback;
        for (int i = cp.prices.size() - 1; i >= 0; i--) {
            Price p = cp.prices.get(i);
            update(p);
        }
        return activateCheck();
    }
    
    public void purchase() {
        metrics.fireEvent(ZooEventType.resourcePurchase, this);
        price.subtract();
        Resources target = price.getModel();
        // Credits each bought amount to the price's model after the tokens have been subtracted.
        for (int i = resources.size() - 1; i >= 0; i--) {
            Resource resource = resources.get(i);
            ResourceType type = resource.type.get();
            int amount = resource.amount.getInt();
            target.add(type, amount);
        }
        Runnable callback = purchasedCallback; // clear() will reset the value to null
        clear();
        purchasedCallback = callback;
    }
}
