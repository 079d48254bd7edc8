/*
 * One inventory row for an island resource: the icon is set from the resource type on bind, the
 * amount is bound, and taps go to the owning inventory view, if any.
 */
package com.cm.gfarm.ui.components.islands.inventory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * One island resource of the inventory: icon and amount; a tap is handed to the inventory view.
 */
@Layout
public class IslandInventoryResourceView extends ModelAwareGdxView<Resource> {

	@Autowired
	public ZooViewApi zooViewApi;

	public final Image icon = new Image();

	@GdxLabel
	@Bind("amount")
	public Label amount;

	@Click
	@GdxButton
	public Button button;

	/**
	 * Set by IslandInventoryView only for views of its seeds adapter; it stays null for other
	 * rows, whose taps then do nothing.
	 */
	public IslandInventoryView inventoryView;

	@Override
	protected void onBind(Resource model) {
		super.onBind(model);
		// The icon is set only on bind, so it changes only when the view is rebound.
		icon.setDrawable(zooViewApi.getResourceDrawable(model.getType()));
		icon.setScaling(Scaling.fit);
	}

	public void buttonClick() {
		if (inventoryView != null) {
			inventoryView.resourceClick(model);
		}
	}
}
