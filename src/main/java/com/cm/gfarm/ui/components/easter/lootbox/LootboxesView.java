/*
 * Lists the Easter lootboxes from the bound adapter's easterLootboxes registry as a horizontal
 * row, with one LootboxView per lootbox.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootboxAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LootboxesView extends ModelAwareGdxView<EasterLootboxAdapter> {
	
	@Autowired
	@Bind("easterLootboxes")
	public RegistryScrollAdapter<EasterLootbox, LootboxView> items;
	
	@Override
	public void init() {
		super.init();
		// Both settings are made in init, once, before any binding takes place.
		items.disableScissors = true;
		items.setHBox();
	}
	
}
