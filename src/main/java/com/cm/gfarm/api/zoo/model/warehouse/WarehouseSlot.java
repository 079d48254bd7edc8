/*
 * Represents one warehouse entry holding either a building (with skin, upgrade level, composite
 * parts, profit cycles and sell price) or a species, plus an amount. type selects which kind it
 * is, and a null type marks a dummy slot. Most actions forward to the owning warehouse, passing
 * this slot. allocate starts placing the slot's content around the viewport centre, and reset
 * restores every field to its default.
 */
package com.cm.gfarm.api.zoo.model.warehouse;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointFloat;

public class WarehouseSlot extends AbstractIdEntity implements ObjDescriptor {

	/**
	 * These back-references are transient, so serialization skips them; warehouse must be set
	 * before any delegating method is called.
	 */
	public transient Registry<WarehouseSlot> registry;
	
	public transient Warehouse warehouse;
	
	public WarehouseSlotType type;
	
	public final MIntHolder amount = new MIntHolder();
	
	@Autowired
	public Price buildingSellPrice;
	
	public BuildingSkin buildingSkin;
	public final MBooleanHolder skinActive = new MBooleanHolder(false);
	
	public BuildingInfo buildingInfo;
	/**
	 * The upgrade level starts at 1, and reset restores it to 1.
	 */
	public int buildingUpgradeLevel = 1;
	public com.badlogic.gdx.utils.Array<BuildingPartInfo> compositeBuildingActiveParts;
	public int profitCycleCount;
	
	public LibrarySpecies species;
	public int beautyPoints;
	
	public final MBooleanHolder selected = new MBooleanHolder();

	public final MBooleanHolder valid = new MBooleanHolder(false);

	@Override
	public void reset() {
		super.reset();
		amount.reset();
		buildingInfo = null;
		buildingUpgradeLevel = 1;
		profitCycleCount = 0;
		selected.reset();
		species = null;
		type = null;
		// buildingSellPrice is injected, and reset relies on it being present.
		buildingSellPrice.reset();
		valid.reset();
		buildingSkin = null;
		skinActive.setFalse();
		// The parts list is cleared rather than dropped so the same instance is reused.
		if (compositeBuildingActiveParts != null) {
			compositeBuildingActiveParts.clear();
		}
	}
	
	public void select() {
		warehouse.selectSlot(this);
	}

	public boolean isDummy() {
		return type == null;
	}
	
	public void sellSpecies() {
		warehouse.sellSpecies(this);
	}
	
	public void sellBuilding() {
		warehouse.sellBuilding(this);
	}

	public void settleSpecies(Habitat targetHabitat) {
		warehouse.settleSpecies(this, targetHabitat);
	}
	
	public void add(int quantity) {
		warehouse.add(this, quantity);
	}

	public boolean changeBuildingPart(BuildingPartInfo selectedPartInfo, boolean backSide) {
		return warehouse.changeBuildingPart(this, selectedPartInfo, backSide);
		
	}

	public boolean isRemovable() {
		switch (type) {
		case BUILDING:
			// A building is removable only when every check passes: info is present, its type is
			// removable, selling is not disabled, the price is positive and the sell level is
			// unlocked; HABITATS falls through to false.
			return buildingInfo != null 
					&& buildingInfo.type.removable 
					&& !LangHelper.isTrue(buildingInfo.disableSell) 
					&& SecuredInt.isPositive(buildingInfo.price)
					&& !warehouse.isLockedLevel(warehouse.zooInfo.sellBuildingUnlockLevel)
					;
		case SPECIES:
			return !warehouse.isLockedLevel(warehouse.zooInfo.sellSpeciesUnlockLevel);
		}
		return false;
	}

	public void allocate() {
		Zoo zoo = warehouse.getZoo();
		PointFloat point = zoo.getViewportCenterModel();
		// The viewport centre is truncated to whole cells.
		int x = (int) point.x;
		int y = (int) point.y;
		if (buildingInfo != null) {
			BuildingAllocation buildingAllocation = zoo.buildings.buildingAllocation;
			// The building is offset by half its footprint to centre it; a centre of (10.7, 5.2)
			// with a 3x2 building gives origin (9, 4).
			x -= buildingInfo.width / 2;
			y -= buildingInfo.height / 2;
			buildingAllocation.allocate(x, y, this);
		}
		
		if (species != null) {
			if (species.info.sea) {
				// Sea species go to the aquarium, and the amount drops by one only if addSpecies
				// returns a non-null value.
				if (zoo.aquarium.addSpecies(species.info) != null) {
					warehouse.add(this, -1);
					zoo.aquarium.open();
				}
			}
			else {
				SpeciesAllocation speciesAllocation = zoo.habitats.getSpeciesAllocation();
				// All pending species are cleared before land allocation starts.
				warehouse.warehousePendingSpecies.removeAllPendingSpecies();
				speciesAllocation.allocate(x, y, this);
			}
		}
	}

	public Building placeBuilding(ZooCell cell, boolean forceStore) {
		return warehouse.placeBuilding(this, cell, forceStore);
	}

	public void remove() {
		warehouse.remove(this);
	}
	
	@Override
	public String getObjId() {
		// The result is null for a dummy slot and for HABITATS.
		if (type != null) {
			switch (type) {
			case BUILDING:
				return buildingInfo.id;
			case SPECIES:
				return species.getId();
			}
		}
		return null;
	}
	
	@Override
	public int getObjInt(ObjParamInt id) {
		switch (id) {
		case UNLOCK_LEVEL:
			// A non-building slot falls through into the rarity case, so a species slot returns
			// its rarity ordinal here and any other slot returns 0.
			if (type == WarehouseSlotType.BUILDING) {
				return buildingInfo.unlockLevel;
			}
		case SPECIES_RARITY:
			if (species != null) {
				return species.info.rarity.ordinal();
			}
			break;
		default:
		}
		return 0;
	}
	
	@Override
	public <T extends Enum<?>> T getObjEnum(ObjParamInt id) {
		switch (id) {
		case SPECIES_RARITY:
			if (species != null) {
				// This is an unchecked cast, so the caller's T must match the rarity enum.
				return (T) species.info.rarity;
			}
			break;
		default:
		}
		return null;
	}

	public boolean isSettleEnabled() {
		if (species == null) {
			return false;
		}
		// A land species can always be settled, while a sea species needs an unlocked aquarium.
		return !species.info.sea || !warehouse.zoo.aquarium.isLocked();
	}
	
	// --- composite building part changes
	
	public int getCompositeBuildingActivePartCount() {
		return compositeBuildingActiveParts == null ? 0 : compositeBuildingActiveParts.size;
	}
	
	public Array<BuildingPartInfo> createCompositeBuildingActiveParts() {
		// The list is created lazily, and later calls return the same instance.
		if (compositeBuildingActiveParts == null) {
			compositeBuildingActiveParts = LangHelper.array();
		}
		return compositeBuildingActiveParts;
	}
	
	public void evalSellPrice() {
		// The computed price is written into buildingSellPrice.
		warehouse.zoo.buildings.calculateSellPrice(buildingInfo, buildingUpgradeLevel, buildingSellPrice);
	}
}
