package com.cm.gfarm.api.species.model;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;

import lorvario.common.api.math.model.Randomizer;

/**
 * The placement of one species (with a habitat skin, if it has one): its scales and the layouts it
 * may stand in. A species without a placement has scale 1 and the default positions.
 */
public class SpeciesPlacementSelection extends SpeciesLayout {

	public SpeciesPlacements speciesPlacements;

	public float[] speciesLayoutDefaults;

	public final IntArray speciesLayoutIndices = new IntArray();

	public static int calculateHash(SpeciesInfo speciesInfo, BuildingSkinInfo skinInfo) {
		int hash = speciesInfo.id.hashCode();
		return skinInfo == null ? hash : 31 * hash + skinInfo.id.hashCode();
	}

	/**
	 * A skin without a placement of its own takes the species' one.
	 */
	public void selectSpecies(SpeciesInfo speciesInfo, BuildingSkinInfo skinInfo) {
		ms = fs = bs = bbs = 1;
		this.speciesInfo = speciesInfo;
		speciesLayoutIndices.clear();
		if (!speciesPlacements.selectPlacement(this, calculateHash(speciesInfo, skinInfo)) && skinInfo != null) {
			speciesPlacements.selectPlacement(this, calculateHash(speciesInfo, null));
		}
	}

	public void initRandomLayout(Randomizer randomizer) {
		if (speciesLayoutIndices.size == 0) {
			flags = 0;
			apply(speciesLayoutDefaults);
		} else {
			index = speciesLayoutIndices.get(randomizer.randomInt(speciesLayoutIndices.size));
			speciesPlacements.selectPlacementForSpecies(this);
		}
	}
}
