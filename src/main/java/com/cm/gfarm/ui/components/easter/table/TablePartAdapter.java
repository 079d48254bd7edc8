/*
 * Fills a table-part layout from a BuildingPartInfo: name, shell and beauty bonuses, image, and
 * price. The price adapter is bound to an internal Price that starts from the part's main price
 * type and amount. useSecondaryPrice can then change that same Price to the secondary values.
 */
package com.cm.gfarm.ui.components.easter.table;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.StringHelper;

@Layout
public class TablePartAdapter extends BindableImpl<BuildingPartInfo> {

	@GdxLabel
	public Label title;
	
	public Image image = new Image();
	
	@Autowired
	public PriceAdapter price;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@GdxLabel
	public Label shell;
	
	@GdxLabel
	public Label beauty;
	
	final Price priceModel = new Price();

	@Override
	protected void onBind(BuildingPartInfo model) {
		super.onBind(model);
		title.setText(model.getName());
		// Bonuses are shown with a plus sign. For example, shell 5 is shown as "+5".
		shell.setText(StringHelper.clearSB().append('+').append(model.shell));
		beauty.setText(StringHelper.clearSB().append('+').append(model.beauty));
		zooViewApi.setEasterBuildingPartDrawable(model, image);

		priceModel.set(model.priceType, model.price.get());
		price.bind(priceModel);
	}
	
	/**
	 * Needs a bound part. It changes the Price instance already bound in onBind and does not bind
	 * again. When there is no secondary price type, the main price is kept.
	 */
	public void useSecondaryPrice() {
		if(model.secondaryPriceType != null) {
			priceModel.set(model.secondaryPriceType, model.secondaryPrice);
		}
	}
}
