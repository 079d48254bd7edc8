/*
 * Places a species into a habitat. allocate records where the species comes from (habitat,
 * incubator, reward, shop or warehouse), update derives its info, profit and feed price and turns
 * on a transparency filter, selectHabitat marks the target and makes the allocation commitable,
 * and doCommit or doCancel finishes it. update(null) is the shared reset that clears every source
 * reference, so each finishing path ends with it. A target habitat set before allocate is applied
 * on the next allocate, and it is dropped if that habitat's unit is removed.
 */
package com.cm.gfarm.api.zoo.model.habitats.impl;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.AreaType;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.impl.WarehouseImpl;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.value.MBooleanHolder;

public class SpeciesAllocationImpl extends SpeciesAllocation {

	@Autowired
	public CompositePrice		feedPrice;
	
	@Configured
	HabitatsImpl				habitats;

	/**
	 * True only while store() hands the species over; doCancel checks it to avoid storing twice,
	 * and update asserts it is false.
	 */
	boolean						storing;
	
	/**
	 * Target chosen ahead of allocate; allocate selects it and then clears it.
	 */
	Habitat						targetHabitat;

	@Configured
	WarehouseImpl				warehouse;

	/**
	 * Registered on the target habitat's unit remove listeners, so the pending target is forgotten
	 * when that habitat is removed.
	 */
	private Callable.CP<Unit>	targetHabitatRemoveListener	= 
			
			new Callable.CP<Unit>() {
				@Override
				public void call(Unit unit) {
					targetHabitat = null;
				}
			};

	/**
	 * Active only during an allocation: accepts visitors and any building inside the zoo area that
	 * is not a habitat, static or office building, and rejects all other objects (a habitat
	 * building yields false).
	 */
	final Filter<Obj> transparentObjFilter = new Filter<Obj>() {

		@Override
		public boolean accept(Obj obj) {
			boolean result = false;
			switch (obj.type) {
				case BUILDING:
					Building building = obj.get(Building.class);
					BuildingType buildingType = building.info.type;
					if ( buildingType == BuildingType.HABITAT 
							|| buildingType == BuildingType.STATIC 
							|| buildingType.office 
							|| ! building.isInArea(AreaType.ZOO)) {
						result = false;
					}
					else {
						result = true;
					}
					break;
				case VISITOR:
					result = true;
					break;
				default:
					break;
			}
			return result;
		}

	};

	@Override
	protected void doCommit() {
		assert commitable.getBoolean();
		// This local shadows the field: it is the habitat chosen via selectHabitat, not the
		// pending target.
		Habitat targetHabitat = habitat.get();
		assert targetHabitat != null;
		
		habitats.fireEvent(ZooEventType.speciesAllocationBeforeCommit, this);

		SpeciesOrigin originValue = origin.get();
		// Dropping a habitat species back onto its own habitat just ends the allocation; only the
		// before-commit event has fired.
		if (originValue == SpeciesOrigin.HABITAT && habitatSpecies.habitat == targetHabitat) {
			// species is already in the target habitat
			update(null);
			return;
		}
		
		Species species = targetHabitat.getSpecies();
		// An occupied target has its resident species sent to the warehouse first; a null slot
		// aborts the commit and leaves the allocation active.
		if (species != null) {
			if (originValue == SpeciesOrigin.WAREHOUSE) {
				// temporary extra room while the moved species still occupies its slot
				warehouse.speciesCapacity.limit.add(1);
			}
			
			WarehouseSlot slot = null;
			try {
				slot = species.storeToWarehouse();
			}
			finally {
				// The finally block undoes the temporary +1 even if storing throws, e.g. a limit
				// of 10 becomes 11 during the store and is back to 10 afterwards.
				if (originValue == SpeciesOrigin.WAREHOUSE) {
					warehouse.speciesCapacity.limit.add(-1);
				}
			}
			
			if (slot == null) {
				return;
			}
		}
		
		// The commit event fires only once the target is free.
		habitats.fireEvent(ZooEventType.speciesAllocationCommit, this);

		switch (originValue) {
			case HABITAT:
				habitatSpecies.move(targetHabitat);
				break;
			case INCUBATOR:
				targetHabitat.habitats.createSpecies(incubator.childInfo, targetHabitat, originValue);
				// The incubator is emptied after the species is created from its child info.
				incubator.clear();
				break;
			case REWARD:
				targetHabitat.habitats.createSpecies(rewardSpecies, targetHabitat, originValue);
				break;
			case SHOP:
				shopArticle.buySpecies(targetHabitat);
				break;
			case WAREHOUSE:
				warehouseSlot.settleSpecies(targetHabitat);
				break;
			default:
				break;
		}
		
		update(null);
	}

	@Override
	protected void doCancel() {
		habitats.fireEvent(ZooEventType.speciesAllocationCancel, this);

		SpeciesOrigin speciesOrigin = this.origin.get();
		// Origins flagged storeOnCancel send the species to the warehouse instead of dropping it.
		if (speciesOrigin.storeOnCancel && ! storing) {
			store();
		}
		update(null);

	}

	@Override
	public boolean selectHabitat(Habitat h) {
		boolean z = false;
		assert isActive();
		// Only habitats whose building is ready are accepted; otherwise this returns false and
		// leaves the selection unchanged.
		if (h.building.isReady()) {
			habitat.set(h);
			commitable.setBoolean(h != null);
			z = true;
		}
		return z;
	}

	/**
	 * With null, returns to idle; with an origin, reads the species info from the source field, so
	 * allocate must assign that field first.
	 */
	void update(SpeciesOrigin origin) {
		assert ! storing;
		
		habitats.zoo.setObjTransparentFilter(origin == null ? null : transparentObjFilter);
		habitat.setNull();
		
		ZooImpl zoo = habitats.zoo;
		
		if (origin == null) {
			incubator = null;
			shopArticle = null;
			habitatSpecies = null;
			warehouseSlot = null;
			rewardSpecies = null;
			
			speciesInfo = null;
			librarySpecies = null;
			
			this.profit.setInt(0);
			// Detaches the feed price from the zoo resources that were bound while a species was
			// active.
			feedPrice.unbindSafe();
		}
		else {
			
			switch (origin) {
			case HABITAT:
				speciesInfo = habitatSpecies.info;
				break;
			case INCUBATOR:
				speciesInfo = incubator.childInfo;
				break;
			case REWARD:
				speciesInfo = rewardSpecies;
				break;
			case SHOP:
				speciesInfo = shopArticle.getSpeciesInfo();
				break;
			case WAREHOUSE:
				speciesInfo = warehouseSlot.species.info;
				break;
			default:
				break;
			
			}
			
			librarySpecies = zoo.library.getLibrarySpecies(speciesInfo);
			profit.setInt(speciesInfo.profit);
			
			// Binds the price to the zoo's resources before setting the species' feed cost.
			feedPrice.bind(zoo.getResources());
			feedPrice.set(speciesInfo.feedCost);
		}
			
		WarehouseImpl warehouse = zoo.warehouse;
		// Storable only when there is an origin, that origin allows storing and the warehouse is
		// not locked.
		this.storable.setBoolean(origin != null 
				&& origin.storable 
				&& ! warehouse.isLocked()
				);
		this.commitable.setFalse();
		// The origin is set last, after all derived fields are in place.
		this.origin.set(origin);
	}

	@Override
	public void allocate(int preferredX, int preferredY, Object source) {
		SpeciesOrigin origin = SpeciesOrigin.get(source);
		
		switch (origin) {
		case HABITAT:
			habitatSpecies = (Species) source;
			break;
		case INCUBATOR:
			incubator = (Incubator) source;
			break;
		case REWARD:
			rewardSpecies = (SpeciesInfo) source;
			break;
		case SHOP:
			shopArticle = (ShopArticle) source;
			break;
		case WAREHOUSE:
			warehouseSlot = (WarehouseSlot) source;
			break;
		default:
			break;
		
		}

		update(origin);
		
		// Applied after update because update clears the selected habitat; setTargetHabitat(null)
		// also unregisters the remove listener.
		if (targetHabitat != null) {
			selectHabitat(targetHabitat);
			setTargetHabitat(null);
		}
	}

	@Override
	public void store() {
		assert ! storing;
		
		Capacity capacity = warehouse.getSpeciesCapacity();
		// When the warehouse is full, a habitat species is recorded as pending, warehouseFull
		// fires, and the allocation stays active.
		if (! capacity.appendable.getBoolean()) {
			switch (origin.get()) {
			case HABITAT:
				warehouse.setPendingSpecies(habitatSpecies);
				break;

			default:
				break;
			}
			habitats.fireEvent(ZooEventType.warehouseFull, warehouse);
			return;
		}
		
		storing = true;
		
		assert storable.getBoolean();
		// Shop and warehouse origins store nothing here; update(null) still ends the allocation.
		switch (origin.get()) {
		case HABITAT:
			habitatSpecies.storeToWarehouse();
			break;
		case INCUBATOR:
			incubator.store();
			break;
		case REWARD:
			habitats.zoo.getWarehouse().storeSpecies(rewardSpecies);
			break;

		default:
			break;
		}
		
		storing = false;
		update(null);
	}

	@Override
	public void setTargetHabitat(Habitat h) {
		// The listener moves from the old habitat to the new one, so only the current target can
		// clear the field.
		if (targetHabitat != null) {
			targetHabitat.getUnit().removeListeners().remove(targetHabitatRemoveListener);
		}
		targetHabitat = h;
		if (targetHabitat != null) {
			targetHabitat.getUnit().removeListeners().add(targetHabitatRemoveListener);
		}
	}

	@Override
	public Habitat getTargetHabitat() {
		return targetHabitat;
	}
	
	@Override
	public CompositePrice getFeedPrice() {
		return feedPrice;
	}
	
	@Override
	public void cancelQuiet() {
		update(null);
	}

	@Override
	public String toString() {
		return String.format("origin=%s, id=%s", origin.get(), speciesInfo == null ? "null" : speciesInfo.id);
	}


}
