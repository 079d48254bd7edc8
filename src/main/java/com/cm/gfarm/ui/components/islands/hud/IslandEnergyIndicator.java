/*
 * Shows island energy as "current/max" and opens the energy in-apps from its add button. The label
 * is written by an energy listener that is registered on bind and removed on unbind.
 */
package com.cm.gfarm.ui.components.islands.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;

/**
 * Island energy as current/max; its button opens the energy purchase.
 */
@Layout
public class IslandEnergyIndicator extends ModelAwareGdxView<Energy> {

	@GdxLabel
	public Label energyLabel;

	@Click
	@GdxButton
	public Button addButton;

	/**
	 * Rewrites the label after each energy set, e.g. 35 of 50 becomes "35/50"; both numbers are
	 * read from the model, not from newValue.
	 */
	final HolderListener<MLong> energyTextUpdater = new HolderListener.Adapter<MLong>() {
		@Override
		public void afterSet(HolderView<MLong> holderView, MLong newValue, MLong oldValue) {
			energyLabel.setText(clearSB().append(model.getHolder().getLong()).append('/').append(model.max.getLong()));
		}
	};

	@Override
	protected void onBind(Energy model) {
		super.onBind(model);
		// Registered on bind and removed on unbind before super, so the listener never writes for
		// a model that is no longer bound.
		model.registerEnergyListener(energyTextUpdater);
	}

	@Override
	protected void onUnbind(Energy model) {
		model.unregisterEnergyListener(energyTextUpdater);
		super.onUnbind(model);
	}

	public void addButtonClick() {
		model.zoo.islands.showEnergyInapps();
	}
}
