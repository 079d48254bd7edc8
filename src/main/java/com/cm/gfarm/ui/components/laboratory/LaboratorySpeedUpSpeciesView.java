/*
 * Tile for one lab result in the speed-up list. It binds the species preview on every update but
 * shows it only for known results, showing the unknown actor otherwise. Its frame is tinted with
 * the lab's color for the species' rarity. A click selects the result.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LaboratorySpeedUpSpeciesView extends ModelAwareGdxView<LabResult> {

	@Autowired
	public ZooViewApi zooViewApi;	
	
	@Autowired
	public SpeciesStaticView view;
	
	@Autowired
	@Bind("species.info")	
	public SpeciesRarityView speciesRarityView;

	public Actor unknown;	
	
	public final Image frameTint = new Image();
	
	@Click
	@GdxButton	
	public Button button;
	
	@Override	
	protected void onBind(LabResult model) {
		super.onBind(model);
		registerUpdate(model.species.unknown);
		registerUpdate(model.selected);
	}

	@Override
	protected void onUnbind(LabResult model) {
		unregisterUpdate(model.species.unknown);
		unregisterUpdate(model.selected);
		// The preview is unbound before the base unbind, so it keeps no reference to this result's
		// species.
		view.unbindSafe();
		super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate(LabResult model) {
		super.onUpdate(model);
		// Unbinding first leaves no old species in the preview when the model is null or changes.
		view.unbindSafe();				
		if (model != null) {
			boolean known = model.known;
			unknown.setVisible(!known);
			// The preview is bound even for an unknown result; only its visibility hides the
			// species.
			view.bind(model.species.getId());
			view.setVisible(known);
			tintFrame(frameTint, model.species.info.rarity);
		}
	}	
	
	public void tintFrame(Actor frame, SpeciesRarity rarity) {
		// Colors are indexed by rarity ordinal, so the lab's color array needs an entry for every
		// ordinal used; ordinal 2 reads the third color.
		frame.setColor(getModel().lab.info.speciesBackgroudColors[rarity.ordinal()]);
	}
	
	public void buttonClick() {
		if (model != null) {
			model.select();
		}
	}	
}
