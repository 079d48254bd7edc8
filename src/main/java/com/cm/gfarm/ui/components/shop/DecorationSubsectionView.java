/*
 * Renders one decoration subsection button in the shop and refreshes whenever the section's
 * selected or viewedUI flag changes. onUpdate looks up the section icon in the UI drawable cache
 * by id, checks the button to match selection and shows the new-item marker until the section is
 * viewed. A click selects an unviewed article if there is one, otherwise the section itself.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationSubsectionView extends ModelAwareGdxView<ShopSection> {

	@Autowired
	public ZooViewApi zooViewApi;

	@Click
	@GdxButton
	public Button subsectionButton;

	public final Image newItemAttention = new Image();

	public Image checked_icon;

	public Image checked_icon_shadow;

	public Image unchecked_icon_shadow;

	@Override
	public void init() {
		super.init();
		// The marker stays hidden until onUpdate decides to show it, and it never takes touches.
		newItemAttention.setVisible(false);
		newItemAttention.setTouchable(Touchable.disabled);
	}

	@Override
	public void onBind(ShopSection model) {
		super.onBind(model);
		registerUpdate(model.selected);
		registerUpdate(model.viewedUI);
	}

	@Override
	public void onUnbind(ShopSection model) {
		unregisterUpdate(model.viewedUI);
		unregisterUpdate(model.selected);
		super.onUnbind(model);
	}

	@Override
	public void onUpdate(ShopSection model) {
		super.onUpdate(model);

		Drawable icon = null;

		if (model != null && model.getId() != null) {
			// With no drawable cache, no model or no id, icon stays null and all three images
			// below are cleared.
			icon = zooViewApi.getDrawableCacheUI() == null ? null : (Drawable) zooViewApi.getDrawableCacheUI()
					.getValue("ShopSection", model.getId().getId());

			boolean checked = model.selected.getBoolean();
			subsectionButton.setChecked(checked);
			// A checked button ignores touches, so the current subsection can't be reselected; an
			// unchecked one passes touches on to its children.
			subsectionButton.setTouchable(checked ? Touchable.disabled : Touchable.childrenOnly);

			zooViewApi.showAttention(newItemAttention, !model.viewedUI.getBoolean());
		}

		checked_icon.setDrawable(icon);
		checked_icon_shadow.setDrawable(icon);
		unchecked_icon_shadow.setDrawable(icon);

	}

	public void subsectionButtonClick() {
		if (isBound()) {
			if (!model.shop.tryToSelectNonViewedArticle(model)) {
				// Selects the section with zero delay, whereas collapsed tabs in ShopSectionView
				// wait tabSwitchDelay.
				model.shop.selectSection(model, 0f, null);
			}
		}
	}

}
