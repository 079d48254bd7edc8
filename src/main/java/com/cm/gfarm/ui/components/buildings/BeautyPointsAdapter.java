/*
 * Shows a beauty-point count as a "+N" label with an icon inside a group, and hides all three when
 * the value is null, zero or negative.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

public class BeautyPointsAdapter extends ModelAwareGdxView<Integer> {
	
	@Bind(transform = ".amountText")
	@GdxLabel
	public Label amount;

	public final Group group = new Group();

	public final Image icon = new Image();

	@Override
	protected void onUpdate(Integer m) {
		super.onUpdate(m);
		boolean visible = m != null && m > 0;
		group.setVisible(visible);
		icon.setVisible(visible);
		amount.setVisible(visible);
	}

	public CharSequence getAmountText() {
		// Builds the label text in the shared builder, e.g. 5 gives "+5". Zero or negative gives
		// null, which matches the hidden state set in onUpdate.
		return model > 0 ? clearSB().append('+').append(model.intValue()) : null;  
	}
	
}
