/*
 * Reports whether the current discount holds an offer for any billing SKU of the resource type
 * that a subclass names. Binding follows Discounts.current, and every new discount passes through
 * setDiscount. setDiscount moves offersListener from the previous discount's offers to the new
 * one, so only one discount is watched at a time. Each change of that offers array rescans the
 * SKUs, and the result goes to offersExist. Unbinding detaches everything and reports false with a
 * null discount.
 */
package com.cm.gfarm.api.zoo.model.discounts;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.billing.ResourceSku;
import com.cm.gfarm.billing.ZooBilling;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMapView;

public abstract class DiscountByResourceTypeDetector extends BindableImpl<Discounts>{
    /**
     * This is the discount whose offers are being watched. It is null when there is none, and only
     * setDiscount changes it.
     */
    protected Discount discount;

    public abstract ResourceType getResourceType();

    /**
     * @param exist
     *            - true if at least one offer with predefined resource type exists
     */
    public abstract void offersExist(Discount discount, boolean exist);

    private HolderListener<Discount> currentDiscountListener = new HolderListener.Adapter<Discount>() {
        @Override
        public void afterSet(HolderView<Discount> holder, Discount newValue, Discount oldValue) {
            setDiscount(newValue);
        }
    };

    @Override
    public void onBind(Discounts model) {
        super.onBind(model);
        model.current.addListener(currentDiscountListener, true);
    }

    @Override
    public void onUnbind(Discounts model) {
        model.current.removeListener(currentDiscountListener);
        // Clearing through setDiscount detaches offersListener and reports offersExist(null,
        // false).
        setDiscount(null);
        super.onUnbind(model);
    }

    private HolderListener<SingleOffer[]> offersListener = new HolderListener.Adapter<SingleOffer[]>() {
        @Override
        public void afterSet(HolderView<SingleOffer[]> holder, SingleOffer[] newValue, SingleOffer[] oldValue) {
            boolean offersExist = false;
            // An unbound detector, or a null offers array, always reports false.
            if (isBound()) {
                if (newValue == null) {
                    // A null offers array triggers Discounts.initSku and reports no offers.
                    model.initSku();
                }
                if (newValue != null) {
                    ZooBilling billing = model.zoo.player.billing;
                    ResourceType resourceType = getResourceType();
                    RegistryMapView<ResourceSku, String> resourceSkus = null;
                    switch (resourceType) {
                    case MONEY:
                        resourceSkus = billing.getMoneySkus();
                        break;
                    case PEARL:
                        resourceSkus = billing.getPearlSkus();
                        break;
                    case RUBIES:
                        resourceSkus = billing.getRubiesSkus();
                        break;
                    case TOKEN:
                        resourceSkus = billing.getTokensSkus();
                        break;
                    // Resource types other than the four listed leave resourceSkus null, so the
                    // result stays false.
                    default:
                    }
                    if (resourceSkus != null) {
                        for (int i = 0; i < resourceSkus.size(); i++) {
                            ResourceSku resourceSku = resourceSkus.get(i);
                            // The scan stops at the first SKU that has an offer in the current
                            // discount.
                            if (discount.findOffer(resourceSku) != null) {
                                offersExist = true;
                                break;
                            }
                        }
                    }
                }
            }
            offersExist(discount, offersExist);
        }
    };

    private void setDiscount(Discount discount) {
        // The listener is removed from the old discount before the new one is attached, so no
        // stale offers change can report against the wrong discount.
        if (this.discount != null) {
            this.discount.offers.removeListener(offersListener);
            this.discount = null;
        }
        // False is reported for the incoming discount, which may be null, before its offers are
        // examined.
        offersExist(discount, false);
        if (discount != null) {
            this.discount = discount;
            this.discount.offers.addListener(offersListener, true);
        }
    }

}
