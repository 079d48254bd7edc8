/*
 * Tracks units and at most one lab experiment result that wait to be stored in the warehouse, and
 * stores them once the warehouse species capacity has room for all pending species. While anything
 * is pending, the class listens to the zoo unit event manager and to the capacity limit and count.
 * toggleActive attaches or detaches these listeners whenever the pending set changes, so every add
 * or remove goes through it. On a capacity change the listener stores species units first, then
 * buildings, then the lab result, emptying the list. Switching the zoo mode to DEFAULT, or selling
 * or settling the pending lab result, drops pending items without storing them.
 */
package com.cm.gfarm.api.zoo.model.warehouse.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitHolder;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;

import lorvario.common.api.unit.model.Unit;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

/**
 * 
 * Manage warehouse pending species (placed in zoo but not be stored in the warehouse yet)
 *
 */
public class WarehousePendingSpecies extends Bindable.Impl<WarehouseImpl> implements Callable.CP<PayloadEvent> {
	
	/*-------------------------------------------------------------------------------------------------
	 * FIELDS
	 *-------------------------------------------------------------------------------------------------*/	
	
	final Array<WarehousePendingUnitHolder> pendingUnits = new Array<WarehousePendingUnitHolder>(2);
	/**
	 * At most one pending lab result; it counts as one species against free space.
	 */
	LabExperimentResult pendingLabExperimentResult;
	
	/**
	 * True while listeners are attached; kept in step with whether anything is pending, so each
	 * listener is added and removed once.
	 */
	private boolean active = false;
	/**
	 * Set while the capacity listener runs, because storing can change the watched values and call
	 * the listener again in the middle of a pass.
	 */
	private boolean busy = false;
	
	/*-------------------------------------------------------------------------------------------------
	 * Bindable.Impl
	 *-------------------------------------------------------------------------------------------------*/	
	
	@Override
	public void onBind(WarehouseImpl model) {
		super.onBind(model);
		// super.onBind runs first because toggleActive reads model; busy is reset so a stale flag
		// cannot block storing, and listeners attach if something was already pending.
		busy = false;
		toggleActive();
	}

	@Override
	public void onUnbind(WarehouseImpl model) {
		super.onUnbind(model);
		// Emptying everything pending drives toggleActive to detach all listeners.
		removeAllPendingSpecies();
		removePendingLabExperimentResult();
	}

	/*-------------------------------------------------------------------------------------------------
	 * METHODS
	 *-------------------------------------------------------------------------------------------------*/	
	
	void addPendingUnit(Unit unit) {
		assert unit != null;
		
		// check if already contains
		for (WarehousePendingUnitHolder t : pendingUnits) {
			// Units are matched by ref identity, so adding the same unit a second time is ignored.
			if (t.getModel().getRef() == unit.getRef())
				return;
		}

		WarehousePendingUnitHolder holder = new WarehousePendingUnitHolder();
		holder.bind(unit);
		pendingUnits.add(holder);
		toggleActive();
	}
	
	void removeAllPendingSpecies() {
		while (pendingUnits.size > 0) {
			// Always removes the first holder; removal shifts the array, so the loop ends when
			// size reaches zero.
			removePendingUnit(pendingUnits.get(0).getModel());
		}
		removePendingLabExperimentResult();
	}
	
	void removePendingUnit(Unit unit) {
		assert unit != null;
		
		for (int i = 0; i < pendingUnits.size; i++) {
			WarehousePendingUnitHolder t = pendingUnits.get(i);
			// check ref, because unit may be removed before removePendingUnit is called
			if (!t.isBound() || t.getModel().getRef() == unit.getRef()) {
				pendingUnits.removeIndex(i);
				t.unbindSafe();
				toggleActive();
				break;
			}
		}
	}
	
	void removePendingLabExperimentResult() {
		pendingLabExperimentResult = null;
		toggleActive();
	}
	
	private void toggleActive() {
		
		// A lab result alone is enough to keep the listeners attached.
		boolean hasPendingSpecies = pendingUnits.size > 0 || pendingLabExperimentResult != null;
		
		// Listeners attach or detach only when hasPendingSpecies differs from active, so repeated
		// calls never register a listener twice.
		if (!active) {  // not yet active
			if (hasPendingSpecies) {
				active = true;
				model.getZoo().unitManager.getEventManager().addListener(this);
				model.speciesCapacity.limit.addListener(capacityAppendableListener);
				model.speciesCapacity.count.addListener(capacityAppendableListener);
			}
			
		} else { // active
			if (!hasPendingSpecies) {
				active = false;
				model.getZoo().unitManager.getEventManager().removeListener(this);
				model.speciesCapacity.count.removeListener(capacityAppendableListener);
				model.speciesCapacity.limit.removeListener(capacityAppendableListener);
			}
		}
	}

	/**
	 * Calls toggleActive, so listeners attach or detach as needed.
	 */
	void setPendingLabExperimentResult(LabExperimentResult labExperimentResult) {
		this.pendingLabExperimentResult = labExperimentResult;
		toggleActive();
	}

	@Override
	public void call(PayloadEvent p) {
		ZooEventType type = p.getType();
		switch (type) {
			case zooModeChange:
				ZooMode zooMode = p.getPayload();
				// Returning to DEFAULT mode drops all pending items without storing them.
				if (zooMode == ZooMode.DEFAULT) {
					removeAllPendingSpecies();
				}
				break;
			case labExperimentResultSell:
			case labExperimentResultSettleComplete:
				LabExperimentResult labExperimentResult = p.getPayload();
				// Only the result currently pending is cleared; events for other results are
				// ignored.
				if (labExperimentResult == pendingLabExperimentResult) {
					removePendingLabExperimentResult();
				}
				break;
		}
	}
	
	
	/*-------------------------------------------------------------------------------------------------
	 * PRIVATE
	 *-------------------------------------------------------------------------------------------------*/	

	private HolderListener<MInt> capacityAppendableListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> h, MInt n, MInt o) {
			// prevent reentrant processing
			if (!busy) {
				busy = true;
				try {
					// All or nothing: with free space 2 and three pending species (two species
					// units plus a lab result), nothing is stored until space grows.
					if (model.getZoo().warehouse.getSpeciesCapacity().getFreeSpace() < getNumPendingSpecies()) {
						// not enough space for pending species
						return;
					}
					// store pending species; index advances only for skipped units, removed ones shift the array
					int i = 0;
					while (i < pendingUnits.size) {
						WarehousePendingUnitHolder unitHolder = pendingUnits.get(i);
						Unit unit = unitHolder.getModel();
						if (unit != null) {
							// Non-species units stay in place and are handled by the building pass
							// below.
							if (!unit.containsComponent(Species.class)) {
								i++;
								continue;
							}
							Species species = unitHolder.getModel().get(Species.class);
							if (species.habitat.mustUnsettleBabySpecies()) {
								// unsettleBaby is called with false first and, only if that
								// returns true, again with true before storing; if it returns
								// false the species is not stored, but its holder is still removed
								// below.
								if(getModel().getZoo().habitats.unsettleBaby(species.habitat.getBaby(), false)) {
									getModel().getZoo().habitats.unsettleBaby(species.habitat.getBaby(), true);
									getModel().storeSpecies(species, false);
								}
							} else {
								getModel().fireEvent(ZooEventType.warehouseBeforeSpeciesStore, species);
								getModel().storeSpecies(species, false);
							}				
						}
						// Reached for stored, unstored and null-unit holders alike.
						removePendingUnit(unit);
					}
					// store pending building
					while (pendingUnits.size > 0) {
						WarehousePendingUnitHolder unitHolder = pendingUnits.get(0);
						Unit unit = unitHolder.getModel();
						if (unit != null) {
							if(unit.containsComponent(Building.class)) {					
								getModel().storeBuilding(unit.get(Building.class));
							}
						}
						removePendingUnit(unit);
					}
					if (pendingLabExperimentResult != null) {
						// The lab result is stored last, after the free-space check has already
						// counted it.
						pendingLabExperimentResult.store();
						removePendingLabExperimentResult();
					}
				} finally {
					// Cleared in finally so the early return or an exception does not leave the
					// listener blocked.
					busy = false;
				}
			}
		}
	};

	/**
	 * Counts bound species units plus one for a pending lab result; unbound holders and buildings
	 * are not counted.
	 */
	private int getNumPendingSpecies() {
		int num = 0;
		for (int i = 0; i < pendingUnits.size; i++) {
			WarehousePendingUnitHolder unitHolder = pendingUnits.get(i);
			if (unitHolder.isBound()) {
				if (unitHolder.getModel().containsComponent(Species.class)) {
					num++;
				}
			}
		}
		if (pendingLabExperimentResult != null) {
			num++;
		}
		return num;
	}

	/**
	 * Unit holder that, when its call(Unit) runs, also drops its own entry from the pending list.
	 */
	class WarehousePendingUnitHolder extends UnitHolder {
    	@Override
    	public void call(Unit p) {
    		super.call(p);
    		removePendingUnit(p);
    	}
	}	
}
