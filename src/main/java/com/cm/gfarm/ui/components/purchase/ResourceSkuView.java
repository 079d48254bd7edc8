/*
 * One purchasable SKU row: it shows the icon, tint, title, amount, badges and price, and buys on
 * button press. The row reloads when the store SKU info or the billing purchase-in-progress flag
 * changes. onUpdate takes the price from the gold price, or else from the store price text. With a
 * gold price, a click goes through the controller's price check before the purchase; otherwise it
 * buys at once.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.billing.ResourceSku;
import com.cm.gfarm.billing.ResourceSkuInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ResourceSkuView extends ModelAwareGdxView<ResourceSku> {

    @Autowired
    public ZooViewApi zooViewApi;
    @Autowired
    public GraphicsApi graphicsApi;
    @Autowired
    public ZooControllerManager controller;
    @Autowired
    public DiscountSkinView discount_skin_easter_independence;

    @Autowired
    @Bind
    public PurchaseDiscountOfferView discountView;


    public Label price;

    public Image priceGold;
    public Image resourceTypeIcon;
    public Image tintField;

    /**
     * These groups show only while the matching info flag is set; the bonus value also fills the
     * bonus label.
     */
    @Bind(bindVisible = true, value = "info.mostPopular")
    public Group mostPopularGroup;
    @Bind(bindVisible = true, value = "info.mostProfitable")
    public Group mostProfitableGroup;
    @Bind(bindVisible = true, value = "info.bonus")
    public Group bonusGroup;

    @Bind(value = "info.bonus")
    public Label bonus;

    public Image icon;

    @Bind(value = "amountHolder")
    public Label amount;

    public Label title;

    /**
     * The button is disabled during a purchase, and init turns off decorateDisabled for it.
     */
    @GdxButton(style = "undisabledButton")
    @Click
    public ButtonEx button;


    public void buttonClick() {
        // A click on an unbound row is ignored, since there is no SKU to buy.
        if (!isBound()) {
            return;
        }
        Price price = model.getPriceGold();
        if (price != null) {
            // The purchase runs only if checkPrice calls the Runnable it receives.
            controller.checkPrice(price, new Runnable() {
                @Override
                public void run() {
                    model.purchase();
                }
            });
        } else {
            model.purchase();
        }
    }

    @Override
    public void init() {
        super.init();
        button.decorateDisabled = false;
    }

    @Override
    protected void onBind(ResourceSku model) {
        super.onBind(model);
        zooViewApi.setDrawableForEnum(resourceTypeIcon, model.info.resourceType);
        registerUpdate(model.sku);
        // billing is read without a null check here, so every bound SKU must carry billing.
        registerUpdate(model.billing.purchaseInProgress);
    }

    @Override
    protected void onUnbind(ResourceSku model) {
        unregisterUpdate(model.sku);
        unregisterUpdate(model.billing.purchaseInProgress);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(ResourceSku model) {
        super.onUpdate(model);
        // Hidden up front so only the gold branch shows it. For example, priceGold 0 with store
        // info shows the store price text, and with no store info the price is empty.
        priceGold.setVisible(false);
        if (model != null) {
            ResourceSkuInfo info = model.info;
            Drawable drawable = graphicsApi.getDrawable(info.icon);
            icon.setDrawable(drawable);
            icon.setScaling(Scaling.fit);
            tintField.setColor(info.color);
            title.setText(info.getTitle());
            SkuInfo skuInfo = model.sku.get();
            if (model.info.priceGold > 0) {
                priceGold.setVisible(true);
                price.setText(Integer.toString(model.info.priceGold));
            } else if (skuInfo != null) {
                price.setText(skuInfo.priceText);
            } else {
                price.setText("");
            }
            // Every row sharing this billing disables while its purchase flag is true.
            button.setDisabled(model.billing.purchaseInProgress.isTrue());
        }
    }
}
