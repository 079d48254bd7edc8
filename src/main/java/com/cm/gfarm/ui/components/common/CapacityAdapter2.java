/*
 * Shows the count and the limit in separate labels and toggles fulfilledGroup together with the
 * full image.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.AbstractCapacity;

import lorvario.common.gdx.annotations.GdxLabel;

public class CapacityAdapter2 extends CapacityAdapter {

	public @GdxLabel Label total;
	
	public final Group fulfilledGroup = new Group();

	@Override
	protected void onUpdate(AbstractCapacity<?> model) {
		// The parent writes counters first and this then overwrites it. For example, count 3 and
		// limit 5 give counters "3" and total "5".
		super.onUpdate(model);

		if (model != null) {
			counters.setText(String.valueOf(model.count.getInt()));
			total.setText(String.valueOf(model.limit.getInt()));
			fulfilled.setVisible(!model.appendable.getBoolean());
			fulfilledGroup.setVisible(!model.appendable.getBoolean());
		} else {
			total.setText("");
			counters.setText("");
			fulfilled.setVisible(false);
			fulfilledGroup.setVisible(false);
		}

	}

}
