/*
 * Places a dialog bubble for a species inside a habitat unit, on top of the dialog behaviour
 * inherited from DialogViewAdapter. bindToSecondModel stores the species and reports its unit as
 * the dialog owner. unbindFromSecondModel clears the size fields and reports the unbinding. When a
 * bubble is added, its pre-transform is projected from the species' offset within the habitat, or
 * from the habitat centre if no species is bound, and then raised by speciesBoundsHeight.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.common.DialogViewAdapter;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.util.GdxAffineTransform;

public class SpeciesDialogViewAdapter extends DialogViewAdapter {

	public float speciesBoundsWidth;
	public float speciesBoundsHeight;
	
	private SpeciesBase secondModel; // what species the dialog is for
	
	////////////////////////////////////////////////////////////////////////
	// Life Cycle
	////////////////////////////////////////////////////////////////////////

	@Override
	protected Unit getDialogUnit() {
		return secondModel == null ? null : secondModel.getUnit();
	}

	////////////////////////////////////////////////////////////////////////
	// Internals
	////////////////////////////////////////////////////////////////////////

	public void bindToSecondModel(SpeciesBase speciesBase) {
		secondModel = speciesBase;
		dialogOwnerUnitBound(secondModel.getUnit());
	}
	
	public void unbindFromSecondModel() {
		speciesBoundsWidth = speciesBoundsHeight = 0;
		// This must run before secondModel is cleared, because the unit is read from it; calling
		// unbind without a prior bind fails on null.
		dialogOwnerUnitUnbound(secondModel.getUnit());
		secondModel = null;
	}
	
	////////////////////////////////////////////////////////////////////////
	// Getter/setters
	////////////////////////////////////////////////////////////////////////

	public SpeciesBase getSecondModel() {
		return secondModel;
	}
	
	@Override
	public void bubbleAdded(BubbleRendererAdapter result) {
		Obj habitatObj = unit.get(Obj.class);
		// The default anchor is the habitat's own centre in model units, e.g. a 4 by 6 habitat
		// gives (2, 3).
		float xModel = habitatObj.bounds.w / 2;
		float yModel = habitatObj.bounds.h / 2;
		// position of the species
		if (secondModel != null) {
			Obj speciesObj = secondModel.get(Obj.class);
			// This is the species position relative to the habitat's origin, e.g. a species at x
			// 10 in a habitat at x 7 gives 3.
			xModel = speciesObj.bounds.x - habitatObj.bounds.x;
			yModel = speciesObj.bounds.y - habitatObj.bounds.y;
		}
		GdxAffineTransform tx = result.spineRenderer.preTransform;
		projector.m2v(xModel, yModel, tx);
		// The bubble is lifted by the species height, which is zero after an unbind.
		tx.translate(0, speciesBoundsHeight);
	}
	
}
