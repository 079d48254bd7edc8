/*
 * Runtime view of one offline offer, wired to its info and to the OfflineOffers owner, which
 * handles purchase.
 */
package com.cm.gfarm.api.zoo.model.offlineoffer;

import com.cm.gfarm.api.player.model.Resources;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class OfflineOffer {

    @Configured
    public OfflineOfferInfo info;

    @Configured
    public OfflineOffers offers;

    public final Holder<SkuInfo> noDiscountSku = LangHelper.holder();
    public final Holder<SkuInfo> discountSku = LangHelper.holder();

    /**
     * Stays empty until setupReward copies the info's amounts into it.
     */
    public Resources reward = new Resources();

    public void setupReward() {
        info.setTo(reward);
    }

    public String getPriceText() {
        // A held store SKU's price text takes precedence; the configured price string is shown
        // only when no SKU is held.
        return discountSku.isNull() ? info.price : discountSku.get().priceText;
    }

    public CharSequence getPriceNoDiscountText() {
        return noDiscountSku.isNull() ? info.priceWithoutDiscount : noDiscountSku.get().priceText;
    }

    public void purchase() {
        offers.purchase(info);
    }

    public CharSequence getDiscountPercent() {
        // For example, a discountPercent of 30 gives "30%".
        return String.valueOf(info.discountPercent) + "%";
    }
}
