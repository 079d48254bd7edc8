/*
 * Config record for an offer, holding its discount percent as text and an sku.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

import lorvario.util.lang.AbstractIdEntity;

public class BlackFridayOfferInfo extends AbstractIdEntity {

    public String discountPercent;

    public String sku;

}
