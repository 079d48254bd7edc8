/*
 * Article config that also carries the id of its offer.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

public class BlackFridayOfferItemInfo extends BlackFridayArticleInfo {


    public String offerId;
}
