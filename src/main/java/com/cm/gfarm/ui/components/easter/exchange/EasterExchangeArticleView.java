/*
 * Shows one exchange article. The amount label is bound to the article's resource. The image and
 * name come from its resourceType, and the price shows its cost in zoo eggs. A click passes the
 * article to its own manager's purchase.
 */
package com.cm.gfarm.ui.components.easter.exchange;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.easter.exchange.EasterExchangeArticleInfo;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterExchangeArticleView extends ModelAwareGdxView<EasterExchangeArticleInfo> {

	@GdxLabel @Bind("resource")
	public Label amount;

	@Autowired
	public PriceAdapter price;

	@GdxLabel
	public Label name;

	public final Image image = new Image();

	@Click
	@GdxButton
	public ButtonEx button;

	public void buttonClick() {
		model.manager.purchase(model);
	}

	@Override
	protected void onBind(EasterExchangeArticleInfo model) {
		super.onBind(model);
		// The image is drawn through the price adapter's zooViewApi, and the price is set once
		// from eggs.get(), so later changes to eggs are not shown until the next bind.
		price.zooViewApi.setDrawableForEnum(image, model.resourceType);
		price.update(ResourceType.ZOO_EGG, model.eggs.get());
		name.setText(localApi.getMessage(model.resourceType));
	}
}
