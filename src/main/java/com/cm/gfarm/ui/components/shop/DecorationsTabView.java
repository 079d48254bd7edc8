/*
 * Decorations shop tab that adds a scrollable list of subsection buttons bound to the section's
 * subsections.
 */
package com.cm.gfarm.ui.components.shop;

import com.cm.gfarm.api.zoo.model.shop.ShopSection;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class DecorationsTabView extends ShopSectionView {

	@Autowired
	@Bind("subsections")
	public RegistryScrollAdapter<ShopSection, DecorationSubsectionView> subsections;

	@Override
	public void init() {
		super.init();
		// Subsection buttons may draw beyond the scroll bounds, and the list's table is
		// right-aligned.
		subsections.scroll.clip = false;
		subsections.table.right();
	}

}
