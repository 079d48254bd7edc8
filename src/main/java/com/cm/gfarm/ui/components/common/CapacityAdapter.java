/*
 * Shows a capacity as text plus a full indicator, and refreshes whenever its limit or count
 * changes.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.AbstractCapacity;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class CapacityAdapter extends ModelAwareGdxView<AbstractCapacity<?>> {

	public @GdxLabel Label counters;

	public final Image fulfilled = new Image();

	@Override
	protected void onBind(AbstractCapacity<?> model) {
		super.onBind(model);

		// Registering makes onUpdate run again whenever either value changes.
		registerUpdate(model.limit);
		registerUpdate(model.count);
	}

	@Override
	protected void onUnbind(AbstractCapacity<?> model) {
		unregisterUpdate(model.limit);
		unregisterUpdate(model.count);

		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(AbstractCapacity<?> model) {
		super.onUpdate(model);
		
		if (model != null) {
			// The model writes its text into a freshly cleared builder; the image is shown once
			// the capacity is no longer appendable.
			counters.setText(model.setText(clearSB()));
			fulfilled.setVisible(!model.appendable.getBoolean());
		} else {
			// With no model, the label is emptied and the indicator hidden.
			counters.setText("");
			fulfilled.setVisible(false);
		}
		

	}

}
