/*
 * Shows a Beauty model's items as a vertical list of BeautyItemView rows inside a registry scroll
 * adapter, and raises itself to the front when its tab button is clicked.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beauty.BeautyItem;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyItemsView extends ModelAwareGdxView<Beauty> {

	@Bind("items")
	@Autowired
	public RegistryScrollAdapter<BeautyItem, BeautyItemView> items;

	@GdxButton
	@Click
	public Button tabButton;

	@Override
	public void init() {
		// The row view class is assigned before the base init runs, and the vertical layout is
		// applied only after it has run.
		items.viewType = BeautyItemView.class;
		super.init();
		items.setVBox();
	}

	public void tabButtonClick() {
		getView().toFront();
	}

}
