/*
 * Shows one upgrade effect as its message name plus the previous and next amounts, formatted the
 * same way.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeEffect;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class UpgradeEffectView extends ModelAwareGdxView<UpgradeEffect> {

	public Label prevAmount;
	public Label nextAmount;
	public Label name;

	CharSequence getAmountText(int amount) {
		clearSB();
		// Percent-type effects that are not absolute get a percent sign and a plus for positive
		// values: 5 gives "+5%", -3 gives "-3%", 0 gives "0%". Other effects show the bare number.
		return model.type.percent && !model.absolute ? (amount > 0 ? SB.append('+') : SB).append(amount).append('%') : SB.append(amount);
	}

	@Override
	protected void onUpdate(UpgradeEffect model) {
		super.onUpdate(model);

		// A null model leaves the labels as they were.
		if (model != null) {
			String txt = getMessage(model.type);
			name.setText(txt);
			prevAmount.setText(getAmountText(model.prevAmount));
			nextAmount.setText(getAmountText(model.nextAmount));
		}
	}

}
