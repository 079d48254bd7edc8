/*
 * Keeps the zoo's stored buildings, species and bought habitat skins as counted slots in three
 * sorted registries, and backs a warehouse screen where one section is selected and its slots are
 * shown padded with empty dummy slots. Store, place, sell and settle operations all end in add,
 * which changes a slot's amount, updates the species capacity count, fires a warehouseStore event,
 * returns the slot to the pool when its amount reaches zero, and saves. init installs the sort
 * orders, start builds habitat slots and binds capacity to the warehouse building, and clear
 * returns every slot to the pool. Save and load write species and building slots, followed by a
 * trailer of composite building parts that refers to buildings by their position in the list.
 */
package com.cm.gfarm.api.zoo.model.warehouse;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableBuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableUnitSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.WarehouseBuilding;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.OpenWarehouseSlotScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;

import java.util.ArrayList;
import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Warehouse extends ZooAdapter {

	@Autowired
	public Pool<WarehouseSlot> slotPool;
	
	public final Registry<WarehouseSlot> buildings = RegistryImpl.create();
	public final RegistryMap<WarehouseSlot, String> species = RegistryMapImpl.createMap();
	/**
	 * Both map registries hold slots sorted by comparators set in init; each slot also remembers
	 * its owning registry so remove can take it out of the right one.
	 */
	public final RegistryMap<WarehouseSlot, String> habitats = RegistryMapImpl.createMap();
	
	/**
	 * pending species entries added via {@link #addPendingUnit(lorvario.common.api.unit.Unit)}
	 */
	@Autowired @Bind(".")
	public WarehousePendingSpecies warehousePendingSpecies;
	
	/**
	 * At most one slot carries the selected flag; selectSlot clears the previous slot's flag
	 * before setting the new one.
	 */
	final Holder<WarehouseSlot> selectedSlot = Holder.Impl.create();
	public final Holder<WarehouseSlotType> selectedType = Holder.Impl.create();
	/**
	 * Holds the real slots of the selected section plus dummy padding slots taken from slotPool;
	 * only the dummies belong to this registry, real slots stay owned by buildings, species or
	 * habitats.
	 */
	final Registry<WarehouseSlot> selectedTypeSlots = RegistryImpl.create();	
	
	@Autowired 
	public UpgradableBuildingSelection selection;
		
	/**
	 * Only species slots count against this capacity; buildings and habitats are never limited.
	 */
	public final Capacity speciesCapacity = new Capacity();
	
	public boolean quiet = false;

	@Autowired 
	public BuildingApi buildingApi;
	
	/**
	 * Set in start when the zoo has a warehouse building and reset to null in clear.
	 */
	public WarehouseBuilding warehouseBuilding;

	@Override
	public void init() {
		super.init();
		
		// Default limit used until start binds the capacity to the warehouse building's upgrade.
		speciesCapacity.limitDefault = zooInfo.warehouseSpeciesCapacity; 

		species.setComparator(new Comparator<WarehouseSlot>() {
			@Override
			public int compare(WarehouseSlot o1, WarehouseSlot o2) {
				return compareSpecies(o1.species.info, o2.species.info);
			}			
		});
		
		buildings.setComparator(new Comparator<WarehouseSlot>() {
			@Override
			public int compare(WarehouseSlot o1, WarehouseSlot o2) {
				BuildingInfo i1 = o1.buildingInfo;
				BuildingInfo i2 = o2.buildingInfo;
				// Type rank comes from the position in buildingTypesOrdered, so an ATTRACTION (0)
				// sorts before a DECORATION (2) because 0 - 2 = -2. Ties fall through to unlock
				// level, then name, then upgrade level, so one building stored at levels 1 and 3
				// shows as two adjacent slots with level 1 first.
				int i = LangHelper.indexOf(buildingTypesOrdered, i1.type) - LangHelper.indexOf(buildingTypesOrdered, i2.type);
				if (i == 0) {
					i = i1.unlockLevel - i2.unlockLevel;
					if (i == 0) {
						i = StringHelper.compare(i1.getName(), i2.getName());
						if (i == 0) {
							i = o1.buildingUpgradeLevel - o2.buildingUpgradeLevel;
						}
					}
				}
				return i;
			}
		
		});

		habitats.setComparator(new Comparator<WarehouseSlot>() {
			@Override
			public int compare(WarehouseSlot o1, WarehouseSlot o2) {
				// Habitat slots sort by the species their skin depicts, using the same order as
				// species slots.
				return compareSpecies(o1.buildingSkin.species, o2.buildingSkin.species);
			}			
		});		
		
	}
	
	/**
	 * Orders by rarity ordinal, then tier, then name; two species of equal rarity with tiers 2 and
	 * 1 give 2 - 1 = 1, so the tier 1 species comes first.
	 */
	int compareSpecies(SpeciesInfo s1, SpeciesInfo s2) {
		int i = s1.rarity.ordinal() - s2.rarity.ordinal();
		if (i == 0) {
			i = s1.getTier() - s2.getTier();
			if (i == 0) {
				i = StringHelper.compare(s1.getName(), s2.getName());
			}
		}
		return i;
	}

	@Override
	public void clear() {
		super.clear();

		// Deselecting the section first returns its dummy padding slots to the pool before the
		// real slots are pooled below.
		selectType(null);
		selection.unbindSafe();
		this.warehouseBuilding = null;
		selectedTypeSlots.removeAll();
		speciesCapacity.unbindSafe();
		speciesCapacity.clear();
		
		selectedSlot.setNull();
		selectedType.setNull();		


		// Real slots go back to slotPool so later getSlot calls can reuse them.
		buildings.removeAll(slotPool);
		species.removeAll(slotPool);	
		habitats.removeAll(slotPool);		
		warehousePendingSpecies.removeAllPendingSpecies();
	}
		
	@Override
	public void start() {
		super.start();
		
		// habitats
		
		for (BuildingSkin buildingSkin : zoo.buildingSkins.bought) {
			addHabitatSlot(buildingSkin);
		}
		
		{
			final Building warehouseBuilding = zoo.buildings.findBuilding(BuildingType.WAREHOUSE);
			// With a warehouse building the limit follows that building's upgrade; without one the
			// limit is -1 and appendable is forced true, so storeSpecies never refuses.
			if (warehouseBuilding != null) {
				this.warehouseBuilding = warehouseBuilding.get(WarehouseBuilding.class);
				this.warehouseBuilding.warehouse = this;
				final Upgrade warehouseUpgrade = this.warehouseBuilding.upgrade;
				speciesCapacity.bind(warehouseUpgrade);
				selection.bind(this.warehouseBuilding.getUnit());
			} else {
				speciesCapacity.appendable.setTrue();
				speciesCapacity.limit.setInt(-1);
			}
		}
		// The building section is shown by default after start.
		selectType(WarehouseSlotType.BUILDING);	
	}	

	void addHabitatSlot(BuildingSkin buildingSkin) {
		// Skins without a species get no habitat slot.
		if (buildingSkin.species != null) {
			final WarehouseSlot slot = getSlot(WarehouseSlotType.HABITATS, buildingSkin.getId());
			slot.amount.add(1);
			updateHabitatSlot(slot);
		}
	}
	
	void updateHabitatSlot(WarehouseSlot slot) {
		// A skin counts as active only when it is attached to a habitat and its own active flag is
		// set.
		boolean skinActive = slot.buildingSkin.findHabitat() != null && slot.buildingSkin.active;
		slot.skinActive.setBoolean(skinActive);
	}
	
	void updateHabitatSlots() {
		for (WarehouseSlot slot : habitats) {
			updateHabitatSlot(slot);
		}
		WarehouseSlot slot = selectedSlot.get();
		// Reselecting the current habitat slot recomputes the habitat button holders in selectSlot
		// after skin states changed.
		if (slot != null && slot.type == WarehouseSlotType.HABITATS) {
			selectSlot(slot);
		}
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
			case buildingSkinBought:
				addHabitatSlot(event.<BuildingSkin> getPayload());
				break;
			case buildingRemove:
				// Only the removal of a habitat can change a skin's attachment, so other removals
				// are ignored.
				if (event.<Building>getPayload().info.type == BuildingType.HABITAT) {
					updateHabitatSlots();
				}
				break;
			case buildingSkinUpdated:
			case speciesAllocationCommitAfter:
			case speciesAllocationStore:
				updateHabitatSlots();
				break;
		}
	}
	
	public void selectType(WarehouseSlotType type) {
		selectSlot(null);
		// Real slots are removed without pooling because their type registry still owns them; the
		// removeAll that follows then pools only the remaining dummies.
		for (WarehouseSlot slot : selectedTypeSlots) {
			if (!slot.isDummy()) {
				selectedTypeSlots.remove(slot);
			}
		}
		selectedTypeSlots.removeAll(slotPool);
		if (type != null) {
			Registry<WarehouseSlot> list = getTypeSlots(type);
			// Copies the section's slots, then pads the list with dummies for display.
			selectedTypeSlots.addAll(list);	
			padSelectedTypeSlots();
		}
		this.selectedType.set(type);
		fireEvent(ZooEventType.warehouseSectionChanged, this);
	}
	
	public Registry<WarehouseSlot> getTypeSlots(WarehouseSlotType type) {
		Registry<WarehouseSlot> list = null;
		switch (type) {
			case BUILDING:
				list = buildings;
				break;
			case SPECIES:
				list = species;
				break;
			case HABITATS:
				list = habitats;
				break;
		}
		return list;
	}

	public RegistryView<WarehouseSlot> getSelectedTypeSlots() {
		return selectedTypeSlots;
	}

	public HolderView<WarehouseSlot> getSelectedSlot() {
		return selectedSlot;
	}

	public void selectSlot(WarehouseSlot slot) {
		// Dummy padding slots cannot be selected; the call leaves the current selection unchanged.
		if (slot != null && slot.isDummy()) {
			return;
		}

		final WarehouseSlot previous = selectedSlot.get();
		if (previous != null) {
			previous.selected.setBoolean(false);
		}
		selectedSlot.set(slot);
		if (slot != null) {
			slot.selected.setBoolean(true);
			switch (slot.type) {
				case HABITATS: {
					final BuildingSkin buildingSkin = slot.buildingSkin;
					boolean active = buildingSkin.active;
					final Habitat habitat = buildingSkin.findHabitat();
					// Apply is enabled for a skin on a habitat that is not active; it stays
					// visible unless the skin is both attached and active, which is exactly when
					// reset becomes visible instead. Example: attached and inactive gives apply
					// enabled and visible, reset hidden.
					habitatApplyEnabled.setBoolean(habitat != null && !active);
					habitatApplyVisible.setBoolean(habitat == null || habitatApplyEnabled.getBoolean());
					
					habitatResetVisible.setBoolean(habitat != null && active);
					habitatShowEnabled.setBoolean(habitat != null);
					break;
				}
			}
		}
	}

	public WarehouseSlot storeSpecies(String speciesId, int count, boolean force) {
		// Refuses only when not forced, the limit is finite and the capacity says no more fits; it
		// then fires warehouseFull and returns null. load passes force true so saved counts are
		// always restored.
		if (!force && !speciesCapacity.isUnlimited() && !speciesCapacity.appendable.getBoolean()) {
			fireEvent(ZooEventType.warehouseFull, this);
			return null;
		}
		// Species slots always use level 0 because getSlot matches on both id and upgrade level.
		WarehouseSlot slot = getSlot(WarehouseSlotType.SPECIES, speciesId, 0);
		add(slot, count);
		return slot;
	}

	public WarehouseSlot storeSpecies(String speciesId, boolean force) {	
		return storeSpecies(speciesId, 1, force);
	}
	
	public WarehouseSlot storeSpecies(Species species, boolean force) {		
		// The live species is removed from the zoo only when the warehouse accepted it.
		WarehouseSlot slot = storeSpecies(species.librarySpecies.info.id, 1, force);
		if (slot != null) {
			species.remove();
		}
		return slot;
	}
	
	public WarehouseSlot storeSpecies(SpeciesInfo speciesInfo, boolean force) {		
		return storeSpecies(speciesInfo.id, force);
	}

	public WarehouseSlot storeSpecies(Array<SpeciesInfo> speciesInfos, boolean force) {		
		WarehouseSlot slot = null;
		// Refused entries return null and are skipped; the result is the first slot that was
		// actually filled, or null if all were refused.
		for (SpeciesInfo speciesInfo : speciesInfos) {
			WarehouseSlot s = storeSpecies(speciesInfo, force);
			if (slot == null) {
				slot = s;
			}
		}
		return slot;
	}

	public Species settleSpecies(WarehouseSlot slot, Habitat habitat) {
		// The species info is read before the decrement because a slot reaching zero is pooled and
		// may be reused.
		SpeciesInfo speciesInfo = slot.species.info;
		Habitats habitats = zoo.habitats;		
		add(slot, -1);
		return habitats.createSpecies(speciesInfo, habitat, SpeciesOrigin.WAREHOUSE);
	}

	public void sellSpecies(WarehouseSlot slot) {
		// The sale is credited before add, which may pool the slot when its amount hits zero.
		slot.species.sellPrice.add(IncomeType.warehouseSell, slot);
		add(slot, -1);
	}
		
	public void storeBuilding(BuildingInfo buildingInfo) {
		storeBuilding(buildingInfo.id, 1, 1, 0);
	}

	public Building placeBuilding(WarehouseSlot slot, ZooCell cell, boolean free) {
		// The new building gets the stored upgrade level and profit cycle count back.
		final Building building = zoo.buildings.buildInstant(slot.buildingInfo, cell.getX(), cell.getY(), free, slot.buildingUpgradeLevel, slot.profitCycleCount);
		if (building.info.type.open) {
			building.open();
		}
		// Composite parts that were active when stored are reactivated on the placed building.
		if (slot.getCompositeBuildingActivePartCount() > 0) {
			final CompositeBuilding composite = building.findCompositeBuilding();
			for (BuildingPartInfo info : slot.compositeBuildingActiveParts) {
				zoo.compositeBuildings.activatePart(composite, info);
			}
		}
		// The slot is decremented only after all its fields have been read.
		add(slot, -1);
		fireEvent(ZooEventType.warehousePlaceBuilding, building);
		return building;
	}

	public void sellBuilding(WarehouseSlot slot) {
		slot.buildingSellPrice.add(IncomeType.warehouseSell, slot);
		add(slot, -1);
	}
		
	public WarehouseSlot storeBuilding(Building building) {		
		// Order matters: listeners see the building first, pending profit is collected and any
		// management task destroyed, then its upgrade, profit cycles and active parts are copied
		// into a slot before the building is removed.
		fireEvent(ZooEventType.warehouseBeforeBuildingStore, building);
		final Profit profit = building.findProfit();
		if (profit != null && profit.isCollectible()) {
			profit.collect();
		}
		// destroy management task before store
		ManagementTask task = building.findManagementTask();
		if (task != null) {
			task.destroyManagementTask(false);
		}
		building.setRemoved();
		Upgrade upgrade = building.findUpgrade();
		// Buildings without an upgrade are stored as level 1.
		int buildingUpgradeLevel = upgrade != null ? upgrade.level.getInt() : 1;
		int profitCycleCount = profit != null ? profit.cycles : 0;
		CompositeBuilding composite = building.findCompositeBuilding();
		WarehouseSlot slot = storeBuilding(building.info.id, 1, buildingUpgradeLevel, profitCycleCount, composite == null ? null : composite.active);		
		building.remove(false);
		return slot;		
	}
	
	public void storeBuilding(BuildingInfo buildingInfo, int buildingUpgradeLevel) {
		storeBuilding(buildingInfo.id, 1, buildingUpgradeLevel, 0);
	}
	
	WarehouseSlot storeBuilding(String buildingId, int count, int buildingUpgradeLevel, int profitCycleCount, Array<BuildingPartInfo> compositeBuildingActiveParts) {
		WarehouseSlot slot = getSlot(WarehouseSlotType.BUILDING, buildingId, buildingUpgradeLevel);
		// Each store rebinds the sell price and overwrites the slot's profit cycle count with this
		// call's value.
		slot.buildingSellPrice.bind(resources);
		slot.buildingUpgradeLevel = buildingUpgradeLevel;
		slot.profitCycleCount = profitCycleCount;
		// Given parts are appended to the slot's parts array.
		if (compositeBuildingActiveParts != null) {
			Array<BuildingPartInfo> parts = slot.createCompositeBuildingActiveParts();			
			parts.addAll(compositeBuildingActiveParts);
		}
		add(slot, count);
		return slot;
	}
	
	WarehouseSlot storeBuilding(String buildingId, int count, int buildingUpgradeLevel, int profitCycleCount) {
		return storeBuilding(buildingId, count, buildingUpgradeLevel, profitCycleCount, null);
	}
		
	public MIntHolder getSpeciesCount() {
		return speciesCapacity.count;
	}
	
	public RegistryMapView<WarehouseSlot, String> getSpecies() {
		return species;
	}

	public RegistryView<WarehouseSlot> getBuildings() {
		return buildings;
	}
	
	public void add(WarehouseSlot slot, int amount) {		
		// result is the slot's new amount.
		int result = slot.amount.add(amount);		
		if (slot.type == WarehouseSlotType.SPECIES) {
			// Only species slots change the capacity count, so removing a species frees room.
			speciesCapacity.count.add(amount);
		}
		// warehouseStore is a single reused payload, so listeners must read its fields during the
		// event.
		warehouseStore.slot = slot;
		warehouseStore.amount = amount;		
		fireEvent(ZooEventType.warehouseStore, warehouseStore);
		// Any decrement of one on a species slot fires warehouseSpeciesSell, whether it came from
		// sellSpecies or settleSpecies.
		if (amount == -1 && slot.type == WarehouseSlotType.SPECIES) {
			fireEvent(ZooEventType.warehouseSpeciesSell, slot.species);
		}
		// An empty slot is removed and pooled, so callers must not use it afterwards.
		if (result == 0) {
			remove(slot);
		}
		save();
	}

	public boolean changeBuildingPart(WarehouseSlot slot, BuildingPartInfo part, boolean add) {
		if (add) {
			// Adding a part whose id is already present returns false without saving; removing a
			// part that is not present also returns false.
			if (slot.compositeBuildingActiveParts == null) {
				slot.compositeBuildingActiveParts = LangHelper.array();;
			}
			for (int i = 0; i < slot.compositeBuildingActiveParts.size; i++) {
				if (slot.compositeBuildingActiveParts.get(i).getId().equals(part.getId())) {
					return false;					
				}
			}
			slot.compositeBuildingActiveParts.add(part);
			// Beauty points are recomputed on add, since they depend on the slot's active parts.
			refreshBeautyPoints(slot);
			fireEvent(ZooEventType.buildingPartStoredInWarehouse, part);
		} else {
			if (slot.compositeBuildingActiveParts != null) {
				if (!slot.compositeBuildingActiveParts.removeValue(part, false)) {
					return false;
				}
			}
		}
		save();
		return true;
	}
	
	public UpgradeSelection getUpgradeSelection() {
		return selection.upgrade;
	}
		
	public UpgradableUnitSelection getUpgradableUnitSelection() {
		return selection;
	}
	
	public void addPendingUnit(Unit unit) {
		warehousePendingSpecies.addPendingUnit(unit);
	}
	
	public void setPendingLabExperimentResult(LabExperimentResult result) {
		warehousePendingSpecies.setPendingLabExperimentResult(result);
	}
		
	public void remove(WarehouseSlot slot) {
		// Deselecting first clears the slot's selected flag and the section's selected holder.
		if (selectedSlot.is(slot)) {
			selectSlot(null);
		}
		slot.valid.setFalse();
		slot.registry.remove(slot);
		if (selectedTypeSlots.contains(slot)) {
			selectedTypeSlots.remove(slot);
		}
		slotPool.put(slot);
		// Padding again keeps the shown section at its minimum and even size after a real slot
		// leaves.
		padSelectedTypeSlots();
		save();
	}	
	
	/**
	 * With uniqued the result counts matching slots, otherwise it sums their amounts; two matching
	 * slots holding 3 and 1 give 2 or 4.
	 */
	public int countSpecies(SpeciesInfoFilter filter, boolean uniqued) {
		int count = 0;
		for (int i = 0, n = species.size(); i < n; i++) {
			WarehouseSlot slot = species.get(i);
			if (filter.accept(slot.species.info)) {
				if (uniqued) {
					count++;
				} else {
					count += slot.amount.getInt();
				}
			}
		}
		return count;
	}	

	public boolean hasDecorationsStored() {
		for (int i = 0, n = buildings.size(); i < n; i++) {
			WarehouseSlot slot = buildings.get(i);
			if (slot.buildingInfo.type == BuildingType.DECORATION) {
				return true;
			}
		}
		return false;
	}
	
	public ArrayList<WarehouseSlot> getBuildingStoredSlots(BuildingType type) {
		ArrayList<WarehouseSlot> list = new ArrayList<WarehouseSlot>();
		for (int i = 0, n = buildings.size(); i < n; i++) {
			WarehouseSlot slot = buildings.get(i);
			BuildingInfo info = slot.buildingInfo;
			// A null type returns every building slot.
			if (type == null || info.type == type) {
				list.add(slot);
			}
		}
		return list;
	}
	
	public WarehouseSlot getBuildingStoredSlot(BuildingType type) {
		for (int i = 0, n = buildings.size(); i < n; i++) {
			WarehouseSlot slot = buildings.get(i);
			if (slot.buildingInfo.type == type) {
				return slot;
			}
		}
		return null;
	}
	
	public boolean hasKiosksStored() {
		for (int i = 0, n = buildings.size(); i < n; i++) {
			WarehouseSlot slot = buildings.get(i);
			if (slot.buildingInfo.type == BuildingType.ATTRACTION || slot.buildingInfo.type == BuildingType.MALL) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSpeciesWithRarity(SpeciesRarity rarity) {
		for (int i = 0, n = species.size(); i < n; i++) {
			WarehouseSlot slot = zoo.warehouse.species.get(i);
			if (slot.species.info.rarity == rarity) {
				return true;	
			}
		}
		return false;
	}

	public boolean isLocked() {
		Building building = zoo.buildings.findBuilding(BuildingType.WAREHOUSE);
		// No warehouse building means not locked; otherwise it is locked while the building's
		// unlock level exceeds the zoo level.
		return building != null && building.info.unlockLevel > getLevelValue();
	}
	
	/***************************************************************************
	 * internal
	 * 
	 ***************************************************************************/

	static final int MIN_SLOT_COUNT = 8;
	/**
	 * Sort rank of building types used by the buildings comparator.
	 */
	static final BuildingType[] buildingTypesOrdered = { BuildingType.ATTRACTION, BuildingType.HABITAT, BuildingType.DECORATION };
	
	/**
	 * Payload reused for every warehouseStore event fired by add.
	 */
	final WarehouseStore warehouseStore = new WarehouseStore(); 
	/**
	 * These holders drive the habitat buttons and are recomputed whenever a habitat slot is
	 * selected.
	 */
	public final MBooleanHolder habitatApplyEnabled = LangHelper.booleanHolder();
	public final MBooleanHolder habitatApplyVisible = LangHelper.booleanHolder();
	public final MBooleanHolder habitatResetVisible = LangHelper.booleanHolder();
	public final MBooleanHolder habitatShowEnabled = LangHelper.booleanHolder();

	/**
	 * Searches from the end for a slot with the same id and upgrade level; if none exists a pooled
	 * slot is set up for the type, added to its registry, and, when that section is on screen, the
	 * section is reselected so the padded list includes the new slot, which also clears the
	 * selection.
	 */
	WarehouseSlot getSlot(WarehouseSlotType type, String id, int buildingUpgradeLevel) {
		Registry<WarehouseSlot> slots = getTypeSlots(type);
		WarehouseSlot slot = null;
		for (int i = slots.size() - 1; i >= 0; i--) {
			WarehouseSlot s = slots.get(i);
			if (s.getId().equals(id) && s.buildingUpgradeLevel == buildingUpgradeLevel) {
				slot = s;
				break;
			}
		}
		if (slot == null) {			
			slot = slotPool.get();
			slot.id = id;
			slot.type = type;			
			slot.buildingUpgradeLevel = buildingUpgradeLevel;
			slot.warehouse = this;
			slot.registry = slots;
			slot.valid.setTrue();
			switch (type) {
				case BUILDING:
					// Beauty points depend on the building and its level, so they are computed
					// when the slot is created.
					slot.buildingInfo = buildingApi.getBuildingInfo(id);
					refreshBeautyPoints(slot);
					break;
				case SPECIES:
					slot.species = zoo.library.getLibrarySpecies(id);
					break;
				case HABITATS:
					slot.buildingSkin = zoo.buildingSkins.bought.get(id);
					break;
			}
			slots.add(slot);
			if (selectedType.is(type)) {
				selectType(null);
				selectType(type);
			}
		}
		return slot;
	}

	private void refreshBeautyPoints(WarehouseSlot slot) {
		if (slot.type == WarehouseSlotType.BUILDING) {
			slot.beautyPoints = buildingApi.getBeautyPoints(zoo, slot.buildingInfo, slot.buildingUpgradeLevel);
		}
	}
	
	WarehouseSlot getSlot(WarehouseSlotType type, String id) {		
		// Habitat slots are looked up with level 1.
		return getSlot(type, id, 1);
	}

	void padSelectedTypeSlots() {
		// Pads to at least MIN_SLOT_COUNT and to an even count: 5 real slots get 3 dummies to
		// reach 8, 9 real slots get 1 to reach 10.
		while (selectedTypeSlots.size() < MIN_SLOT_COUNT || selectedTypeSlots.size() % 2 != 0) {
			final WarehouseSlot slot = slotPool.get();
			// Dummies get a unique id from their hash code and no type.
			slot.id = String.valueOf(slot.hashCode());
			slot.warehouse = this;
			selectedTypeSlots.add(slot);
		}
	}
	
	public WarehouseSlot findBuildingSlot(String buildingId) {
		return findSlot(buildingId, buildings);
	}			
	
	public WarehouseSlot findSpeciesSlot(String speciesId) {
		return findSlot(speciesId, species);
	}			

	/**
	 * Matches on the slot's object id and ignores upgrade level, returning the last match in
	 * sorted order or null.
	 */
	private WarehouseSlot findSlot(String id, Registry<WarehouseSlot> slots) {
		WarehouseSlot slot = null;
		for (int i = slots.size() - 1; i >= 0; i--) {
			WarehouseSlot s = slots.get(i);
			String objId = s.getObjId();
			if (objId != null && objId.equals(id)) {
				slot = s;
				break;
			}
		}
		return slot;
	}

	@Override
	public void processRequest(HttpRequest request) {
		// Debug commands: clearBuildings empties all three registries and saves; addBuildings
		// stores one level 1 copy of each given building id.
		String cmd = request.getCmd();
		String ids[] = request.getParameter("ids", String[].class);
		
		if ("clearBuildings".equals(cmd)) {
			buildings.clear();
			habitats.clear();
			species.clear();
			save();
		}							

		if ("addBuildings".equals(cmd)) {
			for (String buildingId : ids) {
				storeBuilding(buildingId, 1, 1, 0);
			}
		}							
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w) {
		super.processResponse(response, w);
		
		// Renders the debug page: command forms, the habitat button holders, then one table per
		// registry.
		w.commandsForm("refresh", "clearBuildings");
		
		w.form()
				.text("building Ids")
				.inputText("ids", null)
				.submitCmd("addBuildings")
			.endForm();
		
		w.propertyTable(
				"habitatApplyEnabled", habitatApplyEnabled,
				"habitatApplyVisible", habitatApplyVisible,
				"habitatResetVisible", habitatResetVisible,
				"habitatShowEnabled", habitatShowEnabled);
		renderSlots(w, "buildings", buildings);
		renderSlots(w, "species", species);
		renderSlots(w, "habitats", habitats);
	}
	
	void renderSlots(HtmlWriter w, String title, Registry<WarehouseSlot> list) {
		w.h3(title);
		w.tableHeader("#", "type", "id", "amount", "valid", "bp", "upgrade", "profit", "selected", "compositeBuildingActiveParts");
		for (WarehouseSlot slot : list) {
			w.tr()
				.tdRowNum()
				.td(slot.type).td(slot.id).td(slot.amount)
				.td(slot.valid)
				.td(slot.beautyPoints)
				.td(slot.buildingUpgradeLevel)
				.td(slot.profitCycleCount)
				.td(slot.selected)
				.td(slot.compositeBuildingActiveParts)
			.endTr();
		}
		w.endTable();
	}
	
// ###########################################################################
// save/load
// ###########################################################################

	@Override
	public byte getVersion() {
		// Version 1 adds the trailer of composite building parts after the building list.
		return 1;
	}
	
   @Override
   public void save(DataIO io) {
		// Species are written as id hash and int amount, buildings as id hash, short amount, then
		// upgrade level and profit cycle count as single bytes.
		int n = io.writeSize(species);
		for (int i = 0; i < n; i++) {
			WarehouseSlot slot = species.get(i);
			io.writeIdHash(slot);
			io.writeInt(slot.amount.getInt());
		}

		n = io.writeSize(buildings);
		for (int i = 0; i < n; i++) {
			WarehouseSlot slot = buildings.get(i);
			io.writeIdHash(slot);
			io.writeShort(slot.amount.getInt());
			io.writeByte(slot.buildingUpgradeLevel);
			io.writeByte(slot.profitCycleCount);
		}

		// version 1
		
		for (int i = 0; i < n; i++) {
			WarehouseSlot slot = buildings.get(i);
			if (slot.getCompositeBuildingActivePartCount() > 0) {
				io.writeShort(i);
				io.writeIdHashArray(slot.compositeBuildingActiveParts);
			}
		}
		io.writeShort(-1);

   }

   @Override
   public void load(DataIO io) {
// species
		InfoSet speciesInfoSet = zoo.speciesApi.getSpeciesInfoSet();
		// Species are stored forced so capacity cannot drop saved entries.
		int n = io.readSize();
		
		for (int i = 0; i < n; i++) {
			SpeciesInfo speciesInfo = (SpeciesInfo) io.readIdHashSafe(speciesInfoSet);
			int count = io.readInt();
			if (speciesInfo != null) {
				storeSpecies(speciesInfo.id, count, true);
			}
		}
		
// building		
		Array<WarehouseSlot> slots = new Array<WarehouseSlot>();
		InfoSet buildings = buildingApi.buildings;		
		n = io.readSize();
		
		for (int i = 0; i < n; i++) {
			BuildingInfo buildingInfo = (BuildingInfo) io.readIdHashSafe(buildings);
			// All fields are read even for unresolved ids so the stream stays aligned.
			int count = io.readShort();
			int buildingUpgradeLevel = io.readByte();
			int profitCycleCount = io.readByte();
			if (buildingInfo != null) {
				// Entries with the same id and level merge into one slot, so the list may hold the
				// same slot at two positions.
				WarehouseSlot slot = storeBuilding(buildingInfo.id, count, buildingUpgradeLevel, profitCycleCount);
				slots.add(slot);
			} else {
				slots.add(null);
			}
		}

		// Indexes refer to positions in the saved building list. The null placeholders added above
		// keep those positions aligned when a building id no longer resolves; its parts are read past.
		if (version >= 1) {			
			for (;;) {
				int i = io.readShort();
				if (i == -1) {
					break;
				}
				WarehouseSlot slot = slots.get(i);
				if (slot != null) {
					// Parts are resolved against the building's own part set, and beauty points
					// refreshed because they depend on active parts.
					io.readIdHashArray(zoo.buildingApi.getBuildingParts(slot.buildingInfo), slot.createCompositeBuildingActiveParts());
					refreshBeautyPoints(slot);
				} else {
					io.readIdHashArray(null, new Array<BuildingPartInfo>());
				}
			}
		}

		// Only the local index list is cleared; the slots stay in the registries.
		slots.clear();
   }

	public ScriptBatch getWarehouseOpenBuildingSlotScript(ObjInfo buildingInfo) {
		return getWarehouseOpenBuildingSlotScript(buildingInfo.getId());
	}
	
	public ScriptBatch getWarehouseOpenBuildingSlotScript(String buildingInfoId) {
		// Returns null when the building is not stored; otherwise a batch that first switches the
		// zoo to warehouse mode and then opens the slot's section.
		WarehouseSlot slot = zoo.warehouse.findBuildingSlot(buildingInfoId);
		if (slot != null) {
			ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();			

			final SetZooModeScript setZooMode = (SetZooModeScript) zoo.scriptParser.obtainScript(ScriptType.setZooMode);
			setZooMode.zooMode = ZooMode.warehouse;
			batch.scripts.add(setZooMode);

			final OpenWarehouseSlotScript openSlotScript = (OpenWarehouseSlotScript) zoo.scriptParser.obtainScript(ScriptType.openWarehouseSlot);
			openSlotScript.warehouseSlotType = slot.buildingInfo != null ? WarehouseSlotType.BUILDING : WarehouseSlotType.SPECIES;
			batch.scripts.add(openSlotScript);
			
			return batch;
		}
		return null;
	}

	public boolean isSelectedSpecies() {
		return selectedType.is(WarehouseSlotType.SPECIES);
	}

	public boolean isSelectedBuildings() {
		return selectedType.is(WarehouseSlotType.BUILDING);
	}

	public boolean isSelectedHabitats() {
		return selectedType.is(WarehouseSlotType.HABITATS);
	}
	
	public void habitatApply() {
		// Apply toggles the skin and then moves to its habitat.
		habitatReset();
		habitatShow();
	}
	
	public void habitatReset() {
		// Requires a selected habitat slot; the toggle flips the skin's active state and
		// reselecting refreshes the button holders.
		WarehouseSlot slot = selectedSlot.get();
		BuildingSkin buildingSkin = slot.buildingSkin;
		buildingSkin.toggle();
		selectSlot(slot);
	}
	
	public void habitatShow() {
		WarehouseSlot slot = selectedSlot.get();
		BuildingSkin buildingSkin = slot.buildingSkin;
		// Navigates to the habitat the selected skin is attached to.
		Habitat habitat = buildingSkin.findHabitat();
		go.exec(go.getGoToHabitat(habitat));
	}
	
	public boolean hasSpecies(SpeciesInfo speciesInfo) {
		for (int i = 0, n = species.size(); i < n; i++) {
			WarehouseSlot slot = species.get(i);
			SpeciesInfo info = slot.species.info;
			// Matches by info id, so any stored slot of that species counts regardless of amount.
			if (speciesInfo.getId().equals(info.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getHttpPath() {
		return "/zoo-warehouse";
	}
}
