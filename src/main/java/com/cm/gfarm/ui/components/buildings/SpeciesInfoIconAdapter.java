/*
 * Draws a species icon from base, tint and cover actors for an adult or baby species. A baby
 * species also registers its state holder, so state changes refresh the icon, and unbind removes
 * that registration. onUpdate shows tint and cover only for a non-null adult or a baby in READY
 * state, and tints from the species' library info.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

public class SpeciesInfoIconAdapter extends ModelAwareGdxView<SpeciesBase> {

	@Autowired
	public ZooViewApi zooViewApi;
	
	public Actor base;
	public Actor tint;
	public Actor cover;

	@Override
	public void onBind(SpeciesBase model) {
		super.onBind(model);
		if (model instanceof BabySpecies) {
			BabySpecies baby = (BabySpecies) model;
			registerUpdate(baby.state);
		}
	}
	
	@Override
	public void onUnbind(SpeciesBase model) {
		super.onUnbind(model);
		if (model instanceof BabySpecies) {
			BabySpecies baby = (BabySpecies) model;
			unregisterUpdate(baby.state);
		}
	}
	
	@Override
	public void onUpdate(SpeciesBase model) {
		super.onUpdate(model);

		// Without both cover and tint actors, the update toggles nothing.
		if (cover == null || tint == null) {
			return ;
		}

		cover.setVisible(false);
		tint.setVisible(false);

		boolean show = false;
		// A null model keeps both actors hidden, and a baby in any state other than READY does
		// too; an adult always shows.
		if (model != null) {
			if (model instanceof BabySpecies) {
				BabySpecies baby = (BabySpecies) model;
				show = BabySpeciesState.READY == baby.state.get();
			} else {
				show = true;
			}
		}
		if (show) {
			zooViewApi.tint(tint, model.librarySpecies.info);
			cover.setVisible(true);
			tint.setVisible(true);
		}
	}

}
