/*
 * Holds one reward entry: a type, an optional payload object and an amount, owned by a Rewards
 * container whose zoo it uses. consume applies the reward to the zoo part chosen by its type and
 * returns any warehouse slot produced by that step. When the payload is an ObjInfo, consume also
 * fires an objIncome event. save writes type, amount and payload id in that order, and load reads
 * them back in the same order. load resolves the payload through RewardType.payloadFromString, so
 * parent and parent.zoo must be set before load runs.
 */
package com.cm.gfarm.api.zoo.model.common.rewards;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class Reward<T> extends AbstractEntity {
	/**
	 * Owning container: load and consume read parent.zoo, and select/unselect delegate to it;
	 * being transient, it is skipped by Java serialization.
	 */
	public transient Rewards<T> parent;
	public RewardType type;
	public Object payload;
	public int amount;
	
	
	public Reward(Rewards<T> parent, RewardType type, Object payload, int amount) {
		super();
		this.parent = parent;
		this.type = type;
		this.payload = payload;
		this.amount = amount;
	}
	
	/**
	 * Returns the payload typed to whatever the caller assigns it to; callers rely on the class
	 * named by the type's RewardType.payloadType.
	 */
	public <X> X getPayload() {
		return LangHelper.cast(payload);
	}
	
	@Override
	public String toString() {
		String s;
		if (payload == null) {
			// A null payload prints only type and amount, for example random fragments of 5 give
			// "fragments:5".
			s = StringHelper.format("%s:%d", type, amount);
		}
		else {
			Object id = payload instanceof IdAware ? ((IdAware)payload).getId() : payload.toString();
			s = StringHelper.format("%s:%d (%s)", type, amount, id);
		}
		return s;
	}
	
	public void save(DataIO dio) {
		// The field order here (enum, int, string) must match the reads in load.
		dio.writeEnum(type);
		dio.writeInt(amount);
		// The string is null for payloads that are neither AbstractIdEntity nor Enum, such as the
		// null payload of random fragments.
		dio.writeString(payloadToString());
	}
	
	public void load(DataIO dio) {
		type = dio.readEnum(RewardType.class);
		amount = dio.readInt();
		String s = dio.readString();
		// The payload is resolved by the just-read type; a missing payload throws for every type
		// not marked payloadOptional.
		payload = type.payloadFromString(s, parent.zoo);
	}

	public WarehouseSlot consume(IncomeType incomeType, Object incomePayload) {
		Zoo zoo = parent.zoo;
		WarehouseSlot loseSlot = null;
		// Types without a case here, such as cannonShot, change nothing in the zoo.
		switch (type) {
			case fragments : {
				Object _payload = getPayload();
				// A fragments reward with no species payload is treated as random fragments.
				if (_payload instanceof SpeciesInfo) {
					SpeciesInfo speciesInfo = (SpeciesInfo)_payload;
					zoo.fragments.addFragments(speciesInfo, amount, incomeType, null);
				} else {
					zoo.fragments.addRandomFragments(amount, incomeType, null);
				}
				break;
			}
			case buildingSkin : {
				BuildingSkinInfo skinInfo = getPayload();
				zoo.buildingSkins.allocateBuildingSkin(skinInfo);
				break;
			}
			case resource : {
				ResourceType resourceType = getPayload();
				zoo.metrics.addResource(incomeType, incomePayload, resourceType, amount);
				break;
			}
			case species : {
				SpeciesInfo speciesInfo = getPayload();
				// A sea species goes into an aquarium cell; when no cell is returned, it is stored
				// in the warehouse and that slot is returned to the caller.
				if (speciesInfo.sea) {
					AquaCell cell = zoo.aquarium.addSpeciesFromLab(speciesInfo);
					if (cell == null) {
						loseSlot = zoo.warehouse.storeSpecies(speciesInfo.getId(), true);
					}
					else {
						zoo.aquarium.activateCell(cell, true);
					}
				}
				else {
					// A land species is allocated to habitats with the full amount, and the slot
					// it returns is passed back to the caller.
					loseSlot = zoo.habitats.allocateSpecies(speciesInfo, amount);
				}
				break;
			}			
			case building : {
				BuildingInfo buildingInfo = getPayload();
				// Each unit is stored separately, so an amount of 3 makes three storeBuilding
				// calls.
				for (int i = 0; i < amount; i++) {
					zoo.warehouse.storeBuilding(buildingInfo);
				}
				break;
			}
			case booster : {
				BoosterInfo boosterInfo = getPayload();
				zoo.energy.addBooster(boosterInfo, amount, incomeType.purchased);
				break;
			}
		}
		
		// The shared Income object from metrics is filled, fired, then reset, so the next user of
		// that object starts empty.
		if (payload instanceof ObjInfo) {
			// send objIncome event
			ObjInfo objInfo = (ObjInfo)payload;
			Income income = parent.zoo.metrics.resources.income;
			income.incomeType = incomeType;
			income.amount = amount;
			income.payload = incomePayload;
			income.objInfo = objInfo;
			zoo.fireEvent(ZooEventType.objIncome, income);
			income.reset();
		}
		
		return loseSlot;
	}
	
	public void select() {
		parent.select(this);
	}
	
	public void unselect() {
		parent.unselect(this);
	}
	
	public boolean isResource() {
		return type == RewardType.resource;
	}
	
	public BuildingSkinInfo getBuildingSkin() {
		return getPayload();
	}

	public SpeciesInfo getSpecies() { return getPayload(); }
	public BuildingInfo getBuilding() { return getPayload(); }
	public ResourceType getResourceType() { return getPayload();}


	public String payloadToString() {
		if (payload instanceof AbstractIdEntity) {
			// Id entities save their id and enums save their name; resource payloads load back via
			// ResourceType.valueOf.
			return ((AbstractIdEntity) payload).getId();
		}
		else if (payload instanceof Enum) {
			return ((Enum)payload).name();
		}
		return null;
	}
	
	
}
