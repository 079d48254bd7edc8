/*
 * Exchange article: egg price, reward type and reward amount. Its manager is set by
 * EasterExchange.init.
 */
package com.cm.gfarm.api.zoo.model.easter.exchange;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class EasterExchangeArticleInfo extends AbstractIdEntity {

    transient public EasterExchange manager;

    public SecuredInt eggs;

    public ResourceType resourceType;

    public SecuredInt resource;

}
