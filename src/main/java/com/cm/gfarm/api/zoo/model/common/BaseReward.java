/*
 * A reward that names one ObjInfo and a SecuredInt amount, and grants that reward to a zoo. apply
 * resolves a RewardInfo into an ObjInfo through the zoo's registries by objType and sets the
 * amount. setObjInfo then copies the info into the typed field matching its type. consume
 * dispatches on the same type to metrics, the warehouse, skins, fragments, avatars or visitors.
 * Rewards can also be filled field by field, and getObjInfo then falls back through the typed
 * fields.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;
import com.cm.gfarm.api.zoo.model.curiosity.AmazingFragmentsInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.SecuredInt;

public class BaseReward extends AbstractEntity implements IdAware<ObjInfo> {

	public ObjInfo objInfo;
	public SecuredInt amount = new SecuredInt();

	public ResourceInfo resource;
	public RoadTypeInfo roadTypeInfo;
	public AvatarInfo avatar;
	public BuildingInfo building;
	public SpeciesInfo species;
	public BuildingInfo decoration;
	public BuildingSkinInfo habitat;

	public VisitorInfo unlockedNpc;

	public BaseReward() {
	}

	public BaseReward(RewardInfo rw, Zoo zoo) {
		apply(rw, zoo);
	}

	public BaseReward(ResourceType type, SecuredInt amount) {
		super();
		createResource(type, amount);
	}

	public void apply(RewardInfo rw, Zoo zoo) {
		LangHelper.validate(rw != null);
		LangHelper.validate(zoo != null);
		// A RewardInfo that gives only a resourceType is marked RESOURCE, and this is written back
		// into rw itself.
		if (rw.objType == null && rw.resourceType != null) {
			rw.objType = ObjType.RESOURCE;
		}

		ObjInfo objInfo = null;
		String id = rw.id;
		// If rw has neither objType nor resourceType, switching on the null enum throws a
		// NullPointerException here.
		switch (rw.objType) {
		case AVATAR:
			objInfo = zoo.zooApi.avatars.getById(id);
			break;
		case BUILDING:
			objInfo = zoo.buildingApi.buildings.getById(id);
			break;
		case BUILDING_SKIN:
			objInfo = zoo.zooApi.habitatSkins.getById(id);
			break;
		case RESOURCE:
			// Besides returning the info, createResource stores it in this.resource.
			objInfo = createResource(rw.resourceType, rw.amount, rw.resourceIcon);
			break;
		case SPECIES_FRAGMENT:
			objInfo = new AmazingFragmentsInfo();
			break;
		case SPECIES:
			objInfo = zoo.speciesApi.getSpeciesInfo(id);
			break;
		case VISITOR:
			objInfo = zoo.visitors.visitorApi.visitors.getById(id);
			break;
		default:
			LangHelper.throwRuntime("Unsupported reward type: %s", rw.objType);
		}
		// An id that the registries do not resolve fails validation here.
		LangHelper.validate(objInfo != null);

		// A missing amount means one unit; for example, a building reward with no amount gets
		// amount 1.
		if (rw.amount != null) {
			amount.set(rw.amount.get());
		} else {
			amount.set(1);
		}

		setObjInfo(objInfo);
	}

	public boolean isResourceType() {
		return resource != null;
	}

	/**
	 * Only the typed field matching the type is set; the other fields keep their values. BUILDING
	 * goes into decoration rather than building, and SPECIES_FRAGMENT has no case, so it sets
	 * objInfo alone.
	 */
	public void setObjInfo(ObjInfo objInfo) {
		this.objInfo = objInfo;
		final ObjType objType = objInfo.getObjType();
		switch (objType) {
		case RESOURCE:
			resource = (ResourceInfo) objInfo;
			break;
		case BUILDING:
			decoration = (BuildingInfo) objInfo;
			break;
		case BUILDING_SKIN:
			habitat = (BuildingSkinInfo) objInfo;
			break;
		case SPECIES:
			species = (SpeciesInfo) objInfo;
			break;
		case AVATAR:
			avatar = (AvatarInfo) objInfo;
			break;
		case VISITOR:
			unlockedNpc = (VisitorInfo) objInfo;
			break;
		case ROAD:
			roadTypeInfo = (RoadTypeInfo) objInfo;
		}
	}

	/**
	 * A reward built field by field (xmas, easter) names its object in the typed fields only; they
	 * are read in the order the events grant them.
	 */
	public ObjInfo getObjInfo() {
		return objInfo != null ? objInfo : avatar != null ? avatar : decoration != null ? decoration : species != null ? species : resource;
	}

	/**
	 * Reads objInfo directly, so a reward filled only through the typed fields has to get objInfo
	 * set first.
	 */
	public int getPrice() {
		return objInfo.price.get();
	}

	public ResourceInfo createResource(ResourceType type, SecuredInt amount, String icon) {
		ResourceInfo res = new ResourceInfo();
		res.resourceType = type;
		res.amount = amount;
		res.icon = icon;
		this.resource = res;
		return res;
	}

	public ResourceInfo createResource(ResourceType type, SecuredInt amount) {
		return createResource(type, amount, null);
	}

	public boolean hasReward() {
		return getObjInfo() != null;
	}

	/**
	 * Only resources and species fragments show an amount.
	 */
	public boolean isAmountVisible() {
		final ObjType objType = objInfo.getObjType();
		switch (objType) {
		case RESOURCE:
		case SPECIES_FRAGMENT:
			return true;
		}
		return false;
	}

	/**
	 * Dispatches on objInfo's type and reads the typed field that setObjInfo filled for it. A ROAD
	 * reward falls through, so nothing is granted for it.
	 */
	public void consume(Zoo zoo, IncomeType type, Object source) {
		switch (objInfo.getObjType()) {
		case RESOURCE:
			zoo.metrics.addResource(type, source, resource.resourceType, amount.get());
			break;
		case BUILDING:
			zoo.warehouse.storeBuilding(decoration);
			break;
		case BUILDING_SKIN:
			zoo.buildingSkins.buyBuildingSkin(habitat);
			break;
		case SPECIES:
			zoo.warehouse.storeSpecies(species, true);
			break;
		case SPECIES_FRAGMENT:
			zoo.fragments.addRandomFragments(amount.get(), type, source);
			break;
		case AVATAR:
			zoo.addAvatar(avatar);
			// Avatars also fire xmasAvatarUnclocked, carrying the avatar as payload.
			zoo.fireEvent(ZooEventType.xmasAvatarUnclocked, avatar);
			break;
		case VISITOR:
			// Finds or creates the visitor by its id, then unlocks that visitor's info.
			Visitor visitor = zoo.visitors.findOrCreateVisitor(unlockedNpc.id);
			zoo.visitors.unlockVisitor(visitor.info, false);
			break;
		}
	}

	@Override
	public ObjInfo getId() {
		return objInfo;
	}
}
