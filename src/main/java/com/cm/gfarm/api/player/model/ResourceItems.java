/*
 * Gathers a reward of resources, buildings and species fragments, then grants all of it to a zoo
 * in one call to addToZoo, which empties it. Fragments for the same species are merged by summing
 * their amounts. save and load cover only resources and buildings; fragments go through the
 * separate saveFragments and loadFragments. Loading resolves buildings and species through the
 * autowired APIs, so these must be injected before any load call.
 */
package com.cm.gfarm.api.player.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;

import java.util.ArrayList;

import lorvario.context.annotations.Autowired;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;

/**
 * A set of reward items: resources, buildings and species fragments.
 */
public class ResourceItems extends GenericBean implements DataSerializer {

	@Autowired
	public SpeciesApi speciesApi;

	@Autowired
	public BuildingApi buildingApi;
	
	public final Resources resources = new Resources();

	Array<BuildingInfo> buildings = LangHelper.array();

	/**
	 * Keyed by fragment id, which add and loadFragments use to merge duplicates.
	 */
	RegistryMap<FragmentReward, String> fragments = LangHelper.registryMap();

	private void save(DataIO dio, ArrayList<? extends IdAware<String>> list) {
		int n = dio.writeSize(list.size());
		for (int i = 0; i < n; i++) {
			dio.writeIdHash(list.get(i));
		}
	}

	@Override
	public void reset() {
		super.reset();
		resources.reset();
		buildings.clear();
		fragments.clear();
	}

	@Override
	public void save(DataIO data) {
		// A leading zero byte, which load reads back and ignores.
		data.writeByte(0);
		resources.save(data, true);
		data.writeIdHashArray(buildings);
	}

	@Override
	public void load(DataIO data) {
		data.readByte();
		resources.load(data, true);
		data.readIdHashArraySafe(buildingApi.buildings, buildings);
	}

	public void saveFragments(DataIO data) {
		data.writeShort(fragments.size());
		for (FragmentReward reward : fragments) {
			data.writeIdHash(reward.species);
			data.writeInt(reward.amount);
		}
	}

	public void loadFragments(DataIO data) {
		// The count is a short. A loaded fragment whose species is already present adds to that
		// entry, so records of 3 and 4 for one species leave a single entry of 7.
		int n = data.readShort();
		for (int i = 0; i < n; i++) {
			FragmentReward fragment = new FragmentReward();
			fragment.species = data.readIdHashSafe(speciesApi.speciesInfoSet);
			fragment.amount = data.readInt();
			FragmentReward oldFragment = fragments.findByKey(fragment.getId());
			if (oldFragment == null) {
				fragments.add(fragment);
			}
			else {
				oldFragment.amount += fragment.amount;
			}
			
		}
	}


	public void add(Resource resource) {
		resources.add(resource);
	}

	public void add(FragmentReward fragment) {
		FragmentReward oldFragment = fragments.findByKey(fragment.getId());
		if (oldFragment == null) {
			fragments.add(fragment);
		}
		else {
			oldFragment.amount += fragment.amount;
		}
	}

	public void add(BuildingInfo building) {
		buildings.add(building);
	}

	/**
	 * Clears all three collections after granting, so a second call grants nothing.
	 */
	public void addToZoo(Zoo zoo, IncomeType incomeType, Object purpose) {
		for(BuildingInfo building : buildings) {
			zoo.warehouse.storeBuilding(building);
		}
		zoo.getResources().add(incomeType, purpose, resources);
		for(FragmentReward building : fragments) {
			zoo.fragments.addFragments(building.species, building.amount, incomeType, purpose);
		}
		fragments.clear();
		resources.clear();
		buildings.clear();
	}

	/**
	 * Resources count only if some amount is positive, while any building or fragment entry counts
	 * on its own.
	 */
	public boolean isReward() {
		return resources.isAnyPositiveValue() || buildings.size != 0 || !fragments.isEmpty();
	}


}
