/*
 * Base view for one purchasable resource SKU slot: name, title, amount and price come from
 * bindings, and so does the visibility of the discount, "most profitable" and "most popular"
 * parts. Two SkuAdapters write prices into separate labels, the regular price into price and the
 * discounted one into discountPrice. init wires those labels. onBind sets the resource type icon
 * and the item icon. While a discount is present, the price label is tinted and a countdown label
 * is refreshed every second.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.discounts.DiscountItem;
import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;

public abstract class AbstractPurchaseSlotView extends ModelAwareGdxView<ResourceSku> {

	/**
	 * Color's int constructor takes a packed RGBA8888 value; the tint is applied to price when
	 * there is no discount.
	 */
	public static final Color noDiscountColor = new Color(0x683707FF);
	public static final Color discountColor = new Color(0x8F8B8BFF);

	@GdxLabel
	@Bind("info.name")
	public Label name;

    @GdxLabel
    @Bind("info.title")
	public Label title;
    
    @GdxLabel
    @Bind(value = "amountHolder", transform = "amountText")
	public Label amount;
    
    @GdxLabel
    public Label discountPrice;
        
    /**
     * Re-run whenever the discount holder changes, so the regular price switches to the discount
     * tint while a discount item is present.
     */
    @BindMethodHolder(@Bind("discount"))
    public void onDiscountUpdate() {
    	price.setColor(model.discount.isNull() ? noDiscountColor : discountColor);
    }

	public Actor mostProfitableBg;
	@BindVisible({ @Bind("info.mostProfitable") })
	public Group mostProfitableGroup;
	
	public Actor mostPopularBg;
	@BindVisible({ @Bind("info.mostPopular") })
	public Group mostPopularGroup;

	/**
	 * Hidden for free SKUs, so neither the price nor its discount tint is seen then.
	 */
	@BindVisible({ @Bind(inverse = true, value = "free") })
	public Label price;
	
	
    /**
     * Refreshed once per second through getDiscountTimerText.
     */
    @Bind(transform = ".discountTimerText", updateInterval = 1.0f)
	public Label discountTimer;
    
	@BindVisible({ @Bind("discount") })
	public final Group discountGroup = new Group();

	@Autowired
	@Bind({ "sku" })
	public SkuAdapter skuAdapter;

	@Autowired
	@Bind(transform = "discountSku", value = { "discount" })
	public SkuAdapter discountSkuAdapter;

	@Click
	@GdxButton(style = "undisabledButton")
	@BindEnabled({ @Bind("sku.ready") })
	public ButtonEx button;

	public Image icon = new Image();

	@Autowired
	public ZooViewApi zooViewApi;

	public Image resourceTypeIcon;
	
	@Autowired
	public ZooControllerManager controller;


	@Override
	public void init() {
		super.init();
		
		skuAdapter.price = price;
		button.decorateDisabled = false;

		icon.setScaling(Scaling.fit);

		discountSkuAdapter.price = discountPrice;
		
	}

	/**
	 * Shows the view only when the bound SKU has the given resource type, so it needs a bound
	 * model.
	 */
	protected void setVisible(Actor view, ResourceType resourceType) {
		view.setVisible(model.info.resourceType == resourceType);
	}
	
	@Override
	protected void onBind(ResourceSku model) {
		super.onBind(model);
		
		// Both backgrounds are always made visible here; the mostProfitableGroup and
		// mostPopularGroup bindings decide what the player actually sees.
		mostProfitableBg.setVisible(true);
		
		mostPopularBg.setVisible(true);
		
		zooViewApi.setDrawableForEnum(resourceTypeIcon, model.info.resourceType);
		
		Drawable drawable = zooViewApi.graphicsApi.getDrawable(model.info.icon);
		icon.setDrawable(drawable);
	}

	public void buttonClick() {
		model.purchase();
	}

	
	/**
	 * Returns an empty text when there is no discount item or the parent timeout yields NaN.
	 * Otherwise it rounds the remaining seconds into the builder that clearSB() returns.
	 */
	public CharSequence getDiscountTimerText() {
		DiscountItem discountItem = model.discount.get();
		if (discountItem == null) {
			return "";
		}
		float timeoutSec = discountItem.discount.parent.timeout.getTimeLeftSec();
		if (Float.isNaN(timeoutSec)) {
			return "";
		}
		return zooViewApi.getTimeRounded(timeoutSec, clearSB());
	}
}
