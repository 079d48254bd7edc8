/*
 * Pooled shop tab identified by its type, holding its articles in a registry keyed by string id
 * and a back-reference to the owning shop. reset drops the links and removes every article so the
 * object can be reused. isOffer is true only for the offer type.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.impl.PooledRegistryMap;

public class BlackFridaySection extends AbstractEntity implements IdAware<BlackFridaySectionType> {

    public BlackFridaySectionType type;
    public BlackFridayOfferInfo offerInfo;
    public transient BlackFridayShop shop;
    @Autowired
    public PooledRegistryMap<BlackFridayArticle, String> articles;

    @Override
    public void reset() {
        shop = null;
        type = null;
        offerInfo = null;
        articles.removeAll();
        super.reset();
    }

    @Override
    public BlackFridaySectionType getId() {
        return type;
    }

    public boolean isOffer() {
        return type == BlackFridaySectionType.offer;
    }

}
