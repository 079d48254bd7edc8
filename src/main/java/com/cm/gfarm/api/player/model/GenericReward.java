/*
 * Collects a reward's resources, species and buildings; reset clears them, set copies another
 * reward, and toString prints them.
 */
package com.cm.gfarm.api.player.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;

@Deprecated
public class GenericReward extends AbstractEntity {

	/**
	 * # resources added
	 */
	public final Resources resources = new Resources();

	public final Array<SpeciesInfo> species = new Array<>();

	public final Array<BuildingInfo> buildings = new Array<>();

	@Override
	public void reset() {
		super.reset();
		resources.reset();
		species.clear();
		buildings.clear();
	}

	/**
	 * @param r
	 */
	public void set(GenericReward r) {
		// Replaces this reward's contents with those of r; the arrays are cleared first so no old
		// entries remain.
		resources.set(r.resources);
		buildings.clear();
		buildings.addAll(r.buildings);
		species.clear();
		species.addAll(r.species);
	}

	@Override
	public String toString() {
		StringBuilder bld = new StringBuilder();
		// Only positive resource amounts are printed, one name=amount per line, followed by
		// comma-separated ids of species and buildings when there are any.
		for (Resource res : resources.values) {
			long a = res.amount.getLong();
			if (a > 0) {
				bld.append(res.type.get().name());
				bld.append('=');
				bld.append(a);
				bld.append('\n');
			}
		}

		if (species.size > 0) {
			bld.append("species=");
			bld.append(StringHelper.csvIds(species));
			bld.append('\n');
		}
		if (buildings.size > 0) {
			bld.append("buildings=");
			bld.append(StringHelper.csvIds(buildings));
			bld.append('\n');
		}

		return bld.toString();
	}

}
