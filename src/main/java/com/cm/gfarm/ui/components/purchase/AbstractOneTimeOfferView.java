/*
 * Displays one one-time offer: its name, discount and price come from bindings on the offer, and
 * which of the available and sold groups shows depends on its sold flag. init starts the shine
 * effect and prepares the root group for scaling. onBind picks one of three backgrounds and asks
 * the offer's SKU to fetch its data. A click on the button starts the offer's purchase.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffer;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

public class AbstractOneTimeOfferView extends ModelAwareGdxView<OneTimeOffer> {

	@GdxLabel
	@Bind("info.name")
	public Label title;

	@GdxLabel
	@Bind("info.discountPercent")
	public Label discount;

	@GdxLabel
	@Bind(value = "sku.ready", transform = "sku.info.priceText")
	public LabelEx price;

	public Actor bg1;
	public Actor bg2;
	public Actor bg3;
	
	public Actor shine;

	@BindVisible({ @Bind(inverse = true, value = "sold") })
	public Group availableGroup;

	@BindVisible({ @Bind(inverse = false, value = "sold") })
	public Group soldGroup;
	
	@Click
	@GdxButton
	public Button button;

	@Autowired
	ZooViewApi zooViewApi;

	@Override
	public void init() {
		super.init();
		zooViewApi.initShining(shine);
		
		((Group)getView()).setTransform(true);
		// Set after super.init, once the annotated labels have been created.
		price.fitScaleMin = 0.1f;
	}

	@Override
	protected void onBind(OneTimeOffer model) {
		super.onBind(model);
		
		// background variant cycles with the offer ordinal
		int remain = model.getOrdinal() % 3;
		// The remainder selects exactly one background, for example ordinal 4 gives 4 % 3 = 1, so
		// only bg2 shows; a negative ordinal gives a negative remainder and hides all three.
		bg1.setVisible(remain == 0);
		bg2.setVisible(remain == 1);
		bg3.setVisible(remain == 2);
		
		// Fetching on every bind lets the price label, bound to sku.ready, update once the SKU
		// data arrives.
		model.sku.fetch();
	}
	
	public void buttonClick() {
		model.purchase();
	}
	
}
