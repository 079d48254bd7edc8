/*
 * Shows a Price as a resource icon, an amount label and a localized resource name. These refresh
 * whenever the amount or the type changes, and, with showTotal, the owned total too. With
 * showTotal the label reads owned/amount. The hidden flag, driven by setVisible, hides all three
 * widgets.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ImageEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

public class PriceAdapter extends ModelAwareGdxView<Price> {

	boolean hidden;
	public Label label;
	public Label name;

	@Autowired
	public ZooViewApi zooViewApi;

	public boolean showCustomImage = false;
	public final ImageEx image = new ImageEx();

	public boolean showTotal = false;
	
	@Override
	protected void onBind(Price model) {
		super.onBind(model);

		registerUpdate(model.amount);
		registerUpdate(model.type);

		// showTotal must keep the same value from bind to unbind, so that the same holders get
		// unregistered.
		if (showTotal) {
			registerUpdate(model.getTotalHolder());
		}
	}

	@Override
	protected void onUnbind(Price model) {

		if (showTotal) {
			unregisterUpdate(model.getTotalHolder());
		}
		
		unregisterUpdate(model.amount);
		unregisterUpdate(model.type);
		
		
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Price model) {
		super.onUpdate(model);

		// A null model reaches update with no type and an amount of -1.
		update(model == null ? null : model.getTypeValue(), model == null ? -1 : model.amount.getLong());
	}

	public void update(ResourceType resourceType, long amount) {
		// Without a resource type, the widgets stay visible only when showCustomImage is set.
		boolean visible = !hidden && (resourceType != null || showCustomImage);

		image.setVisible(visible);
		if (resourceType != null) {
			zooViewApi.setDrawableForEnum(image, resourceType);
		}

		if (label != null) {
			label.setVisible(visible);

			StringBuilder sb = clearSB();

			if (model != null && showTotal) {
				ZooResources zooResources = model.getModel();

				if (zooResources != null && resourceType != null) {
					// Example: 250 owned and a price of 100 give "250/100".
					sb.append(zooResources.resources.get(resourceType).getAmount());
					sb.append('/');
				}
			}
			sb.append(amount);

			label.setText(sb);
			// validate lays the text out first, so the glyph runs reflect the current width.
			label.validate();
			// If the text wraps, a line break is inserted right after the slash, so it breaks as
			// "250/" over "100".
			if (label.getGlyphLayout().runs.size > 1) {
				for (int i = 0; i < sb.length(); i++) {
					if (sb.charAt(i) == '/') {
						sb.insert(i + 1, '\n');
						break;
					}
				}
				label.setText(sb);
			}
		}

		if (name != null) {
			name.setVisible(visible);
			
			String nameStr = resourceType != null ? zooViewApi.localApi.getMessage(resourceType) : "";
			name.setText(nameStr);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// Any visibility change also sets hidden and re-runs the update.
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
		hidden = false;
	}

}
