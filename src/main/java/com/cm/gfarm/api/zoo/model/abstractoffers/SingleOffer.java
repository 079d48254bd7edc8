package com.cm.gfarm.api.zoo.model.abstractoffers;

/**
 * Display data pairing a discounted SKU with its full-price SKU.
 */
public class SingleOffer {
    public String discountSkuId;
    public String originalSkuId;
    public String price = null;// original non discount price
    public String priceDiscount = null;// price with discount
    public String discountPercent = null;// discount in percent
}
