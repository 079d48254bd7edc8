/*
 * Configuration for one shop article: its id plus the price currency and amount.
 */
package com.cm.gfarm.api.zoo.model.events.island1.shop;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class Island1ArticleInfo extends AbstractIdEntity {

	public ResourceType priceType;

	public SecuredInt price;

}
