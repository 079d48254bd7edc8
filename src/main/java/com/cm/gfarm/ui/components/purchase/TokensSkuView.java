/*
 * Purchase tile for one resource SKU. Annotated fields take their text and visibility from the
 * model's properties. onBind adds the resource type icon and registers the model's sku value for
 * updates, and onUpdate refreshes the icon, tint, title and price. A click asks the model to
 * purchase.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.metrics.ResourceSkuInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class TokensSkuView extends ModelAwareGdxView<ResourceSkuInfo> {

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public ZooViewApi zooViewApi;

	@Bind("amountHolder")
	public Label amount;

	/**
	 * The same "bonus" property drives both this group's visibility and the bonus label's text.
	 */
	@Bind(value = "bonus", bindVisible = true)
	public Group bonusGroup;

	@Bind(value = "mostPopular", bindVisible = true)
	public Group mostPopularGroup;

	@Bind(value = "mostProfitable", bindVisible = true)
	public Group mostProfitableGroup;
	
	@Bind("bonus")
	public Label bonus;

	@Bind("metrics.purchaseAvailable")
	@Click
	@GdxButton
	public ButtonEx button;

	public Image icon;
	
	public Image tintField;

	public Image resourceTypeIcon;

	public Label price;

	public Label title;

	public Label bonusText;

	public Label mostPopularText;

	public Label mostProfitableText;
	
	@Override
	public void init() {
		super.init();
		
		ActorHelper.wrapRotatedLabel(bonus);
		ActorHelper.wrapRotatedLabel(bonusText);
		ActorHelper.wrapRotatedLabel(mostPopularText);
		ActorHelper.wrapRotatedLabel(mostProfitableText);

		button.decorateDisabled = false;

	}

	@Override
	protected void onBind(ResourceSkuInfo model) {
		super.onBind(model);

		zooViewApi.setDrawableForEnum(resourceTypeIcon, model.resourceType);

		registerUpdate(model.sku);

	}

	@Override
	protected void onUnbind(ResourceSkuInfo model) {

		// Unregistering comes before super.onUnbind, the reverse of onBind, which registers after
		// super.onBind.
		unregisterUpdate(model.sku);

		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(ResourceSkuInfo model) {
		super.onUpdate(model);

		// With a null model the actors keep whatever they showed before.
		if (model != null) {
			Drawable d = graphicsApi.getDrawable(model.icon);
			icon.setDrawable(d);
			icon.setScaling(Scaling.fit);
			
			tintField.setColor(model.color);

			title.setText(model.getTitle());
			SkuInfo sku = model.sku.get();
			// When the sku holder is empty the price is cleared, so no price from an earlier model
			// stays on screen.
			if (sku != null) {
				price.setText(sku.priceText);
			} else {
				price.setText("");
			}
		}

	}

	/**
	 * Purchase handling is left entirely to the model.
	 */
	public void buttonClick() {
		model.purchase();
	}

}
