/*
 * Shows how many lab species are known out of the lab's total, as text such as "5/12". It
 * refreshes when the lab state or experiment result changes. Only speciesCounterText is written
 * here.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.lab.Lab;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class LaboratorySpeciesCounterView extends ModelAwareGdxView<Lab> {
	
	@Autowired
	public SpeciesApi speciesApi;
	
	@GdxLabel
	public Label speciesCounterText;
	
	@GdxLabel
	public Label counter;
	
	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		// These two holders trigger onUpdate; onUnbind removes them in reverse order.
		registerUpdate(model.state);
		registerUpdate(model.experimentResult);
		
	}

	@Override
	protected void onUnbind(Lab model) {
		unregisterUpdate(model.experimentResult);
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Lab model) {
		super.onUpdate(model);
		if (model != null) {
			speciesCounterText.setText(getKnownSpeciesCounterText());
		}
	}	
	
	/**
	 * Builds the text in the view's string builder, cleared first; 5 known of 12 total gives
	 * "5/12".
	 */
	public CharSequence getKnownSpeciesCounterText() {
		int knownSpeciesAmount = getModel().getKnownSpeciesAmount();
		int totalLabSpeciesCount = getModel().getTotalLabSpeciesCount();
		return clearSB().append(knownSpeciesAmount).append('/').append(totalLabSpeciesCount);
	}
}
