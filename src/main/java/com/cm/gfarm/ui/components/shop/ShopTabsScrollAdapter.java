/*
 * Builds shop tab views, picking the subclass by section id and giving it its section.
 */
package com.cm.gfarm.ui.components.shop;

import com.cm.gfarm.api.zoo.model.shop.ShopSection;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;

public class ShopTabsScrollAdapter extends RegistryScrollAdapter<ShopSection, ShopSectionView> {

	@Override
	public void init() {
		viewType = ShopSectionView.class;
		super.init();
	}

	/**
	 * BUILDINGS, SPECIES and DECORATIONS get their own tab classes with mySection set; a null
	 * model or any other id falls back to the base adapter's creation.
	 */
	@Override
	public ShopSectionView createView(ShopSection model) {
		if (model != null) {
			Class<? extends ShopSectionView> viewType = null;
			String id = model.getId().id;
			if ("BUILDINGS".equals(id)) {
				viewType = BuildingsTabView.class;
			} else if ("SPECIES".equals(id)) {
				viewType = SpeciesTabView.class;
			} else if ("DECORATIONS".equals(id)) {
				viewType = DecorationsTabView.class;
			}

			if (viewType != null) {
				ShopSectionView view = viewApi.createView(viewType);
				view.mySection = model;
				return view;

			}
		}
		return super.createView(model);
	}

}
