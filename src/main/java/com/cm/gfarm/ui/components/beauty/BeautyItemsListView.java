/*
 * Scrollable vertical list of a Beauty model's items, with each item rendered by a BeautyItemView
 * through a registry scroll adapter bound to "items".
 */
package com.cm.gfarm.ui.components.beauty;

import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beauty.BeautyItem;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BeautyItemsListView extends ModelAwareGdxView<Beauty> {

	@Autowired
	@Bind("items")
	public RegistryScrollAdapter<BeautyItem, BeautyItemView> items;

	@Override
	public void init() {
		// The row view type is assigned before super.init() runs, and the vertical box layout is
		// set after it.
		items.viewType = BeautyItemView.class;

		super.init();

		items.setVBox();
	}

}
