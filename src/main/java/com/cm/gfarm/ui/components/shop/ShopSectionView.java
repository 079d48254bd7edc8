/*
 * Base for the shop's collapsible tabs, each configured with the section it represents. Updates
 * fire when the shop's current leaf section or this section's viewed flag changes. The title then
 * shows the current leaf section's title, falling back to this section's own, and the new-item
 * marker shows while the section is unviewed. Clicking the collapsed tab selects an unviewed
 * article in mySection if possible, otherwise it switches to mySection after the configured tab
 * delay.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ResizableTabView;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;

public abstract class ShopSectionView extends ResizableTabView<ShopSection> {

	/**
	 * Assigned by ShopTabsScrollAdapter for known ids; click handling uses this rather than the
	 * bound model's own section.
	 */
	@Configured
	public ShopSection mySection;

	@Autowired
	public ZooViewApi zooViewApi;

	public final Image newItemAttention = new Image();

	@Override
	public void init() {
		super.init();
		newItemAttention.setVisible(false);
		newItemAttention.setTouchable(Touchable.disabled);
	}

	@Override
	public void onBind(ShopSection model) {
		super.onBind(model);
		registerUpdate(model.shop.currentLeafSection);
		registerUpdate(model.viewedUI);
	}

	@Override
	public void onUnbind(ShopSection model) {
		unregisterUpdate(model.viewedUI);
		unregisterUpdate(model.shop.currentLeafSection);
		super.onUnbind(model);
	}

	@Override
	public void onUpdate(ShopSection model) {
		super.onUpdate(model);

		if (model == null) {
			tabTitleName.setText("");
		} else {
			ShopSection currentLeafSection = model.shop.currentLeafSection.get();
			tabTitleName.setText(model == null ? "" : currentLeafSection == null ? model.id.getTitle()
					: currentLeafSection.id.getTitle());

			zooViewApi.showAttention(newItemAttention, !model.viewedUI.getBoolean());
		}
	}

	@Override
	public void collapsedTabButtonClick() {
		if (!model.shop.tryToSelectNonViewedArticle(mySection)) {
			model.shop.selectSection(mySection, zooViewInfo.tabSwitchDelay, null);
		}
	}

}
