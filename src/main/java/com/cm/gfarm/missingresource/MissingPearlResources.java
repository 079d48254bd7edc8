/*
 * Describes a pearl shortfall and lets the player cover it with tokens. It must be bound to a Zoo,
 * whose metrics convert pearls to tokens and whose resources are charged; the same conversion
 * feeds both the shown price and the actual purchase, so they match.
 */
package com.cm.gfarm.missingresource;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class MissingPearlResources extends BindableImpl<Zoo> implements MissingResources {

    final int missingPearls;
    /**
     * Reused Price, rebound to the zoo's resources each time the price is asked for.
     */
    public final Price price = new Price();
    public final Runnable resourcePurchaseCallback;
    
    public MissingPearlResources(int missingPearls, Runnable resourcePurchaseCallback) {
        this.missingPearls = missingPearls;
        this.resourcePurchaseCallback = resourcePurchaseCallback;
    }

    @Override
    public RegistryView<MissingResourceItem> getMissingResources() {
        // A new registry holding one pearl item is built on each call.
        Registry<MissingResourceItem> ret = RegistryImpl.create();
        ret.add(new MissingPearlItem(missingPearls));
        return ret;
    }

    @Override
    public Price getMissingResourcePurchasePrice() {
        price.bind(getResources());
        int priceTokens = model.metrics.convert(missingPearls, ResourceType.PEARL, ResourceType.TOKEN);
        price.set(ResourceType.TOKEN, priceTokens);
        return price;
    }

    @Override
    public void buyMissingResources() {
        // transact tokens & pearls
        int priceTokens = model.metrics.convert(missingPearls, ResourceType.PEARL, ResourceType.TOKEN);
        model.getResources().sub(ExpenseType.pearlsPurchase, this, ResourceType.TOKEN, priceTokens);
        model.getResources().add(IncomeType.pearlsPurchase, this, ResourceType.PEARL, missingPearls);
        
        if (resourcePurchaseCallback != null)
            resourcePurchaseCallback.run();
        
        // Unbinding after the trade makes each instance single-use; the callback runs first, while
        // still bound.
        unbindSafe();
    }

    public ZooResources getResources() {
        return model.getResources();
    }
}
