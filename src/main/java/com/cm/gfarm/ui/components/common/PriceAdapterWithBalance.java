/*
 * Renders a Price as an icon, a price label, a balance label and a slash label, and redraws them
 * whenever the price's amount or type holder changes. onBind registers both holders for updates,
 * and onUnbind unregisters them before the superclass unbinds. onUpdate picks the icon drawable
 * from the resource type and writes the amount and the available balance. The hidden flag can be
 * set through setVisible or setHidden, and it forces every part invisible; reset clears it.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ImageEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

public class PriceAdapterWithBalance extends ModelAwareGdxView<Price> {

	/**
	 * Brown text for a balance that covers the price, while BALANCE_MISSING is pure red; either is
	 * applied only when colorLabelBalance is set.
	 */
	public static final Color BALANCE_ENOUGHT = new Color(101 / 255f, 52 / 255f, 4 / 255f, 1);
	public static final Color BALANCE_MISSING = new Color(1, 0, 0, 1);

	@Autowired
	public ZooViewApi zooViewApi;

	public Label labelBalance;
	public Label labelPrice;
	public LabelEx labelSlash;
	public boolean colorLabelBalance;

	/**
	 * Keeps the icon and labels visible even when the price has no resource type.
	 */
	public boolean showCustomImage = false;

	boolean hidden;
	
	public final ImageEx image = new ImageEx();

	@Override
	protected void onBind(Price price) {
		super.onBind(price);
		registerUpdate(price.amount);
		registerUpdate(price.type);
	}

	@Override
	protected void onUnbind(Price price) {
		unregisterUpdate(price.amount);
		unregisterUpdate(price.type);
		super.onUnbind(price);
	}

	@Override
	protected void onUpdate(Price price) {
		super.onUpdate(price);

		// A null or typeless price hides the icon unless showCustomImage is set. The drawable is
		// replaced only when a type exists, so a custom image keeps whatever was put on it.
		final ResourceType type = price == null ? null : price.getTypeValue();

		image.setVisible(!hidden && (type != null || showCustomImage));

		if (type != null) {
			zooViewApi.setDrawableForEnum(image, type);
		}
		
		if (price != null) {
			long amount = price.amount.getLong();
			long available = price.getAvailable();
			boolean enough = price.isEnough();

			if (labelPrice != null) {
				labelPrice.setVisible(!hidden && (type != null || showCustomImage));
				StringBuilder sb = clearSB();
				sb.append(amount);
				labelPrice.setText(sb);
				// validate forces a layout so the glyph layout matches the new text. More than one
				// run means the text wrapped, and a line break is then inserted after the first
				// '/' if the text holds one.
				labelPrice.validate();
				if (labelPrice.getGlyphLayout().runs.size > 1) {
					// too long label
					for (int i = 0; i < sb.length(); i++) {
						if (sb.charAt(i) == '/') {
							sb.insert(i + 1, '\n');
							break;
						}
					}
					labelPrice.setText(sb);
				}
			}

			if (labelBalance != null) {
				labelBalance.setVisible(!hidden && (type != null || showCustomImage));
				StringBuilder sb = clearSB();
				sb.append(available);
				labelBalance.setText(sb);
				labelBalance.validate();
				if (labelBalance.getGlyphLayout().runs.size > 1) {
					// too long label
					for (int i = 0; i < sb.length(); i++) {
						if (sb.charAt(i) == '/') {
							sb.insert(i + 1, '\n');
							break;
						}
					}
					labelBalance.setText(sb);
				}
				// The colour switches on isEnough, independently of the numbers shown.
				if (colorLabelBalance) {
					labelBalance.setColor(enough ? BALANCE_ENOUGHT : BALANCE_MISSING);
				}
			}

			if (labelSlash != null) {
				// invalidate requests a fresh layout after fit is switched off.
				labelSlash.fit = false;
				labelSlash.invalidate();
				labelSlash.setVisible(!hidden && (type != null || showCustomImage));
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Routing visibility into hidden keeps the parts hidden on later updates too, and
		// setHidden redraws immediately through update.
		setHidden(!visible);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		update();
	}

	@Override
	public void reset() {
		super.reset();
		// Views are reused after reset, so they start out not hidden.
		hidden = false;
	}

}
