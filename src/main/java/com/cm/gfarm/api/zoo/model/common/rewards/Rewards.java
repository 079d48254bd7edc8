/*
 * Keeps an ordered registry of Reward entries owned by a parent of type T, plus one optional
 * selected entry. Entries come from the add methods or from load. The zoo field must be set before
 * load, addObj and consume, because entries resolve and apply their payloads through it. consume
 * applies every entry and then passes the first lose slot to habitats. reset clears the parent,
 * zoo, selection and list.
 */
package com.cm.gfarm.api.zoo.model.common.rewards;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.SecuredInt;

public class Rewards<T> extends AbstractEntity {

	/**
	 * The constructor is package-private, so outside code goes through this factory.
	 */
	public static <X> Rewards<X> create(X parent) {
		return new Rewards<>(parent);
	}
	
	Rewards(T parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Not set by the constructor; callers assign it before zoo-dependent calls.
	 */
	public transient Zoo zoo;
	
	public final Registry<Reward<T>> list = LangHelper.registry();

	public Holder<Reward<T>> selected = LangHelper.holder();
	
	public transient T parent;
	
	@Override
	public void reset() {
		parent = null;
		zoo = null;
		selected.setNull();
		list.removeAll();
	}
	
	public void save(DataIO dio) {
		dio.writeSize(list);
		for (Reward<T> reward : list) {
			reward.save(dio);
		}
	}
	
	public void load(DataIO dio) {
		int size = dio.readSize();
		for (int i = 0; i < size; i++) {
			// A blank entry with this container as parent, so its load can reach zoo.
			Reward<T> reward = new Reward<>(this, null, null, 0);
			reward.load(dio);
			list.add(reward);
		}
	}
	
	public void addRewardInfo(RewardInfo info) {
		// Null SecuredInt fields and zero values add nothing; a set objType and objId add one
		// object reward.
		addResource(info.money, ResourceType.MONEY);
		addResource(info.pearls, ResourceType.PEARL);
		addResource(info.tokens, ResourceType.TOKEN);
		addResource(info.rubies, ResourceType.RUBIES);
		addRandomFragments(info.fragments);
		addObj(info.objType, info.objId);
	}
	
	public void addReward(RewardType type, Object payload, int amount) {
		// Non-positive amounts are dropped, so addRandomFragments(0) adds nothing.
		if (amount > 0) {
			list.add(new Reward<T>(this, type, payload, amount));
		}
	}
	
	public void addResource(SecuredInt sv, ResourceType resourceType) {
		if (sv != null) {
			addResource(sv.get(), resourceType);
		}
	}
	
	public void addResource(int value, ResourceType resourceType) {
		addReward(RewardType.resource, resourceType, value);
	}
	
	public void addResource(ResourceType resourceType, int value) {
		addResource(value, resourceType);
	}
	
	
	
	public void addSpecies(int amount, SpeciesInfo info) {
		// Bypasses addReward, so the entry is added whatever the amount.
		list.add(new Reward<T>(this, RewardType.species, info, amount));
	}

	public void addBuilding(int amount, BuildingInfo info) {
		addReward(RewardType.building, info, amount);
	}
	
	public void addBuildingSkin(int amount, BuildingSkinInfo info) {
		addReward(RewardType.buildingSkin, info, amount);
	}
	
	public void addRandomFragments(int amount) {
		addReward(RewardType.fragments, null, amount);
	}
	
	public void addFragments(int amount, SpeciesInfo speciesInfo) {
		addReward(RewardType.fragments, speciesInfo, amount);
	}
	
	public void addObj(ObjType objType, String id) {
		// A missing type or id adds nothing and returns silently.
		if (id == null || objType == null) {
			return;
		}
		
		RewardType rewardType = null;
		switch (objType) {
		case BUILDING:
			rewardType = RewardType.building;
			break;
		case SPECIES:
			rewardType = RewardType.species;
			break;
		case BUILDING_SKIN:
			rewardType = RewardType.buildingSkin;
			break;
		}
		// Only BUILDING, SPECIES and BUILDING_SKIN map to a reward type; any other objType fails
		// validation.
		LangHelper.validate(rewardType != null, 
				"Unable to resolve reward type for objType=%s", objType);
		
		ObjInfo objInfo = (ObjInfo)rewardType.payloadFromString(id, zoo);
		LangHelper.validate(objInfo != null, 
				"Unable to resolve objInfo for id=%s, rewardType=%s", 
				id, rewardType);
		
		// Object rewards always carry an amount of 1.
		addReward(rewardType, objInfo, 1);
	}

	public void consume(IncomeType incomeType, Object payload) {
		WarehouseSlot loseSlot = null;
		for (Reward<T> reward : list) {
			// nvl keeps the first non-null lose slot; every entry is still consumed, but later
			// slots are not passed on.
			loseSlot = LangHelper.nvl(loseSlot, reward.consume(incomeType, payload));
		}
		// Called even when no slot was produced, with a null argument.
		zoo.habitats.allocateSpeciesSlot(loseSlot, true);
	}
	
	public int size() {
		return list.size();
	}
	
	public Reward<T> get(int index) {
		return list.get(index);
	}

	public void unselect() {
		selected.setNull();
	}
	
	public void select(Reward<T> reward) {
		selected.set(reward);
	}
	
	public void unselect(Reward<T> reward) {
		// Only clears the selection if this reward is the selected one.
		if (selected.is(reward)) {
			unselect();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Reward<T> reward : list) {
			sb.append(reward).append(StringHelper.EOL);
		}
		return sb.toString();
	}

	
}
