/*
 * Lists the reward kinds, each with the class its payload must have and whether the payload may be
 * missing. payloadFromString rebuilds a payload from its saved string: resource names go through
 * ResourceType.valueOf, and the other types are looked up by id in the InfoSet that resolveInfoSet
 * picks from the zoo.
 */
package com.cm.gfarm.api.zoo.model.common.rewards;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public enum RewardType {

	resource(ResourceType.class, false),
	species(SpeciesInfo.class, false),
	building(BuildingInfo.class, false),
	buildingSkin(BuildingSkinInfo.class, false),
	/**
	 * Optional payload: null means random fragments, while a SpeciesInfo targets one species.
	 */
	fragments(SpeciesInfo.class, true),
	/**
	 * Has no payload class, so idEntity is false and resolveInfoSet returns null.
	 */
	cannonShot(null, true),
	booster(BoosterInfo.class, false),
	;
	
	public final Class<?> payloadType;
	public final boolean payloadOptional;
	public final boolean idEntity;
	
	RewardType(Class<?> payloadType, boolean payloadOptional) {
		this.payloadType = payloadType;
		this.payloadOptional = payloadOptional;
		// True when the payload class extends AbstractIdEntity.
		this.idEntity = payloadType != null && AbstractIdEntity.class.isAssignableFrom(payloadType);
	}
	
	public <X> X payloadFromString(String s, Zoo zoo) {
		Object o = null;
		// A null or empty string leaves o null; for example, species then throws, while fragments
		// returns null.
		if (!StringHelper.isEmpty(s)) {
			switch(this) {
			case resource:
				o = ResourceType.valueOf(s);
				break;
			default:
				o = resolveInfoSet(zoo).findById(s);
				break;
			}
		}
		// Enforces payloadOptional: required types fail instead of returning null.
		if (!payloadOptional && o == null) {
			LangHelper.throwRuntime("Unexpected payload ");
		}
		return LangHelper.cast(o);
	}
	
	public InfoSet<?> resolveInfoSet(Zoo zoo) {
		switch (this) {
		case building:
			return zoo.buildingApi.buildings;
		case buildingSkin:
			return zoo.zooApi.skinInfoSet;
		case fragments:
		case species:
			return zoo.speciesApi.speciesInfoSet;
		case booster:
			return zoo.energy.boosterInfos;
		}
		// Reached for resource and cannonShot, which have no InfoSet.
		return null;
	}

}
