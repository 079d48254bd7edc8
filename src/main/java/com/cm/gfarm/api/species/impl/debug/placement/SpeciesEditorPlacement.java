/*
 * Per-species placement record for the editor: species info, an optional habitat skin, and scales
 * per type. ms is for the male, fs for the female, bs for the baby and bbs for the baby in a
 * booth. setS writes ms, fs or bs by type but never bbs, while getS returns bbs only for a baby in
 * booth mode. apply copies the three non-booth scales into a layout, the counterpart of
 * SpeciesEditorLayout.apply for positions.
 */
package com.cm.gfarm.api.species.impl.debug.placement;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.MBooleanHolder;

public class SpeciesEditorPlacement extends AbstractIdEntity {

	public transient SpeciesPlacementEditor parent;
	
	public transient SpeciesInfo info;
	
	public BuildingSkinInfo habitatSkinInfo;

	public float bs;
	public float fs;
	public float ms;
	
	/**
	 * Read by getS in booth mode; setS never writes it.
	 */
	public float bbs;
	
	public final MBooleanHolder linked = new MBooleanHolder(false);

	public final transient Array<SpeciesEditorLayout> layouts = new Array<SpeciesEditorLayout>();

	public SpeciesEditorPlacement() {
	}

	public void setS(SpeciesType speciesType, float s) {
		switch (speciesType) {
		case BABY:
			this.bs = s;
			break;
		case FEMALE:
			this.fs = s;
			break;
		case MALE:
			this.ms = s;
			break;
		}
	}

	public float getS(SpeciesType speciesType, boolean babyBooth) {
		switch (speciesType) {
		case BABY:
			if (babyBooth) {
				return bbs;
			} else {
				return bs;
			}
		case FEMALE:
			return fs;
		case MALE:
			return ms;
		}
		// Reached only for a type outside the three handled cases, giving scale 0.
		return 0;
	}

	public void apply(SpeciesLayout layout) {
		layout.ms = ms;
		layout.fs = fs;
		layout.bs = bs;
	}
}
