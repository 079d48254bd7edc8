/*
 * A mutable reward that names one kind of reward in one of several typed fields, plus an amount
 * and a fragments flag. getId picks the identifying info by priority: the energy booster first,
 * then the info for the resource type, then building, species and skin through LangHelper.nvl.
 * copyTo and clear cover all seven fields. typeEquals compares only the kind of reward, not the
 * amount or the fragments flag.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;

@Deprecated
public class AbstractReward extends GenericBean implements IdAware<ObjInfo> {

	public ResourceType resourceType;
	public BuildingInfo buildingInfo;
	public SpeciesInfo speciesInfo;
	public BuildingSkinInfo buildingSkin;
	public BoosterInfo energyBooster;
	public boolean fragments;
	public int amount;

	@Override
	public ObjInfo getId() {
		if (energyBooster != null) {
			return energyBooster;
		}
		if (resourceType != null) {
			return ResourceInfo.get(resourceType);
		}
		return LangHelper.nvl(buildingInfo, speciesInfo, buildingSkin);
	}

	public void copyTo(AbstractReward dst) {
		dst.resourceType = resourceType;
		dst.buildingInfo = buildingInfo;
		dst.speciesInfo = speciesInfo;
		dst.buildingSkin = buildingSkin;
		dst.amount = amount;
		dst.energyBooster = energyBooster;
		dst.fragments = fragments;
	};

	public void select(boolean val) {
	}

	@Override
	public void destroy() {
		super.destroy();
		// Fields are cleared after the base destroy, leaving the instance empty.
		clear();
	}

	public void clear() {
		resourceType = null;
		buildingInfo = null;
		speciesInfo = null;
		buildingSkin = null;
		amount = 0;
		energyBooster = null;
		fragments = false;
	}

	/**
	 * Treats two nulls as equal and exactly one null as unequal; otherwise compares the ids with
	 * equals.
	 */
	private boolean equals(AbstractIdEntity o1, AbstractIdEntity o2) {
		if (o1 != null) {
			if (o2 != null && o1.getId().equals(o2.getId())) {
				return true;
			}
			return false;
		} else if (o2 != null) {
			return false;
		}
		return true;
	}

	/**
	 * A null argument never matches. The resource types are enums, so they are compared by
	 * identity.
	 */
	public boolean typeEquals(AbstractReward r2) {
		if (r2 == null) {
			return false;
		}
		if (resourceType != r2.resourceType) {
			return false;
		}
		if (!equals(buildingInfo, r2.buildingInfo)) {
			return false;
		}
		if (!equals(speciesInfo, r2.speciesInfo)) {
			return false;
		}
		if (!equals(buildingSkin, r2.buildingSkin)) {
			return false;
		}
		if (!equals(energyBooster, r2.energyBooster)) {
			return false;
		}
		return true;
	}

}
