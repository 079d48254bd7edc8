/*
 * Shows a tilted discount badge over one SKU row. Binding watches the SKU and the zoo's current
 * discount. onUpdate works out which discount applies, and only SKUs with no gold price and with
 * store info loaded get one. setDiscount moves the offers listener onto that discount. Each offer
 * change runs setOffer, which places the badge for the SKU, sets the discount price text and the
 * parent's skin, or hides the badge. The default panel placement is captured in init and restored
 * when there is no offer.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.billing.ResourceSku;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class PurchaseDiscountOfferView extends ModelAwareGdxView<ResourceSku> {

    /**
     * SKU ids matched by index against the rows of positioningDiscountPanelXYR; both arrays must
     * keep the same length and order.
     */
    private final static String[] positioningDiscountPanelSku = new String[]{
        "add_tokens_1",
        "add_tokens_2",
        "add_tokens_3",
        "add_tokens_4",
        "add_money_1",
        "add_money_2",
        "add_money_3",
        "add_money_4",
        "add_pearls_1",
        "add_pearls_2",
        "add_pearls_3",
        "add_pearls_4",
    };

    /**
     * Each row is x, y and rotation in degrees for the badge; for example "add_money_2" is index 5
     * and gets position (0, 0) rotated -6.
     */
    private final static float[][] positioningDiscountPanelXYR = {
        {-6, -8, 6},
        {2,  3, -5},
        {-2, -10, 4.2f},
        {2, 10, -9},
        {-2, 0, 4.2f},
        {0, 0, -6},
        {0, 1, 7},
        {0.5f, 5, -3},
        {2, 6, -6},
        {0, -8, 3},
        {-1, 8, -6},
        {-2, 0, 5},

    };
    /**
     * Static, so the most recent init of any instance sets the default placement shared by every
     * instance.
     */
    private static float defaultDiscountPanelPositionX;
    private static float defaultDiscountPanelPositionY;
    private static float defaultDiscountPanelPositionRot;

    public Group discountPanel;
    public Label priceDiscount;
    private Discount discount;

    private HolderListener<SingleOffer[]> offersListener = new HolderListener.Adapter<SingleOffer[]>() {

        @Override
        public void afterSet(HolderView<SingleOffer[]> s, SingleOffer[] newOffers, SingleOffer[] oldOffers) {
            if (newOffers == null) {
                setOffer(null);
            } else {
                // The discount looks up the offer for this SKU among its offers; a null result is
                // handled by setOffer the same way as no offers.
                SingleOffer offer = discount.findOffer(model);
                setOffer(offer);
            }
        }

    };

    private HolderListener<Discount> currentDiscountListener = new HolderListener.Adapter<Discount>() {

        @Override
        public void afterSet(HolderView<Discount> s, Discount newDiscount, Discount oldDiscount) {
            // Any change of the current discount triggers a full update, which drops the old
            // discount and picks up the new one.
            onUpdate(getModel());
        }

    };

    private void positionOfferPanel(String skuId) {
        // Linear scan; an unknown SKU id leaves the panel at its current placement.
        for (int i = 0; i < positioningDiscountPanelSku.length; i++) {
            String sku = positioningDiscountPanelSku[i];
            if (sku.equals(skuId)) {
                discountPanel.setPosition(positioningDiscountPanelXYR[i][0], positioningDiscountPanelXYR[i][1]);
                discountPanel.setRotation(positioningDiscountPanelXYR[i][2]);
                break;
            }
        }
    }

    private void setDiscount(Discount newDiscount) {
        // The listener comes off the previous discount first, so only one discount drives this
        // view at a time.
        if (discount != null) {
            discount.offers.removeListener(offersListener);
            discount = null;
        }
        if (newDiscount != null) {
            discount = newDiscount;
            discount.offers.addListener(offersListener, true);
        } else {
            // With no discount, the badge is reset and the whole view is hidden.
            setOffer(null);
            getView().setVisible(false);
        }
    }

    private void setOffer(SingleOffer offer) {
        if (offer == null) {

            discountPanel.setPosition(defaultDiscountPanelPositionX, defaultDiscountPanelPositionY);
            discountPanel.setRotation(defaultDiscountPanelPositionRot);
            priceDiscount.setText("");

            // With no offer, the badge still shows at its SKU placement, with empty price text, if
            // the discount lists an offer id for this SKU; otherwise the view is hidden.
            if (discount != null && discount.findOfferId(model) != null) {

                discount.findOfferId(model);

                getView().setVisible(true);
                positionOfferPanel(model.info.id);

            } else {
                getView().setVisible(false);
            }

            // The skin goes on the parent row and is cleared when there is no offer.
            DiscountSkinHandler.setSkin(getView().getParent(), null);

        } else {

            getView().setVisible(true);
            positionOfferPanel(model.info.id);

            priceDiscount.setText(offer.priceDiscount);
            // The parent row takes this discount's skin while an offer is shown.
            DiscountSkinHandler.setSkin(getView().getParent(), discount);

        }
    }

    @Override
    public void init() {
        super.init();

        defaultDiscountPanelPositionX = discountPanel.getX();
        defaultDiscountPanelPositionY = discountPanel.getY();
        defaultDiscountPanelPositionRot = discountPanel.getRotation();

        // Transform must be on for the rotation set on the panel to be applied when it is drawn.
        discountPanel.setTransform(true);
    }

    @Override
    public void onBind(ResourceSku model) {
        super.onBind(model);
        registerUpdate(model.sku);

        if (model.billing != null && model.billing.isBound()) {
            // The listener is added only if billing is bound at this point; onUnbind checks the
            // listener list, so it removes only what was added.
            model.billing.getModel().discounts.current.addListener(currentDiscountListener);
        }

    }

    @Override
    public void onUnbind(ResourceSku model) {
        unregisterUpdate(model.sku);

        if (model.billing != null && model.billing.isBound() && model.billing.getModel().discounts.current.getListeners().contains(currentDiscountListener)) {
            model.billing.getModel().discounts.current.removeListener(currentDiscountListener);
        }

        super.onUnbind(model);

        // Called after super.onUnbind, this detaches from the discount and resets and hides the
        // badge.
        setDiscount(null);
    }

    @Override
    protected void onUpdate(ResourceSku model) {
        super.onUpdate(model);

        setDiscount(null);

        if (model != null) {
            SkuInfo skuInfo = model.sku.get();
            // Only store-priced SKUs with loaded store info get a discount. For example, priceGold
            // 50 skips this branch, and the view stays hidden from the setDiscount(null) above.
            if (model.info.priceGold <= 0 && skuInfo != null && model.billing != null && model.billing.isBound()) {
                Discount d = model.billing.getModel().discounts.current.get();
                setDiscount(d);
            }
        }

    }

}
