/*
 * Tooltip-like bubble that describes one offer reward. The text is wrapped to a fixed width and
 * the background image is then resized around it. The padding is taken once in init from the
 * layout's original gap between the background and the label. Clicking the background calls
 * select(false) on the bound reward.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.RectFloat;

@Layout
public class UniversalPackMessageView  extends ModelAwareGdxView<OfferReward> {
	
	/**
	 * Wrap width applied before measuring, so long descriptions break into lines of at most this
	 * width.
	 */
	public static final float PREFERRED_TEXT_WIDTH = 350;	
	
	@GdxLabel(fit=false)
	public LabelEx text;
	
	@Click
	public final Image bg = new Image();
	
	/**
	 * Padding around the text: x and y hold the left and bottom gaps, and w and h hold the right
	 * and top gaps, not a size.
	 */
	RectFloat bgMargins = new RectFloat();

	/**
	 * After validation the glyph layout gives the wrapped text size, and the label shrinks to it.
	 * For example, margins of (10, 8, 10, 8) and text of 200×40 give a 220×56 background starting
	 * at (text.x - 10, text.y - 8).
	 */
	private void setText(String t) {
		text.setWidth(PREFERRED_TEXT_WIDTH);
		text.setText(t);
		text.validate();
		GlyphLayout glyphLayout = text.getGlyphLayout();
		text.setSize(glyphLayout.width, glyphLayout.height);
		bg.setBounds(text.getX() - bgMargins.x, text.getY() - bgMargins.y, bgMargins.x + glyphLayout.width + bgMargins.w, bgMargins.y + glyphLayout.height + bgMargins.h);
	}
	
	public void bgClick() {
		if (isBound()) {
			model.select(false);
		}
	}
	
	@Override
	public void init() {
		super.init();
		
		// The label ignores touches so that clicks reach the background's handler.
		text.setTouchable(Touchable.disabled);
		
		text.validate();

		// remember the background margins around the text
		RectFloat textBounds = new RectFloat();
		ActorHelper.getBounds(text, textBounds);
		ActorHelper.getBounds(bg, bgMargins);
		// The gaps are measured once from the layout, so later setText calls keep the same padding
		// whatever the text size.
		bgMargins.set(textBounds.x - bgMargins.x, textBounds.y - bgMargins.y, bgMargins.getMaxX() - textBounds.getMaxX(), bgMargins.getMaxY() - textBounds.getMaxY());
	}

	@Override
	public void onBind(OfferReward model) {
		super.onBind(model);
		// A reward with none of the four fields set shows an empty bubble.
		String msg = "";
		if (model.resourceType != null) {
			msg = localApi.getMessage("OfferRewardDescription", model.resourceType.name());	
		}
		else if (model.buildingInfo != null) {
			msg = localApi.getMessage("OfferRewardDescription", "building").replaceAll("%s", model.buildingInfo.getName());
		}
		else if (model.speciesInfo != null) {
			msg = localApi.getMessage("OfferRewardDescription", "species").replaceAll("%s", model.speciesInfo.getName());
		}
		else if (model.buildingSkin != null) {
			msg = localApi.getMessage("OfferRewardDescription", "buildingSkin");
		}
		setText(msg);
		
	}
}
