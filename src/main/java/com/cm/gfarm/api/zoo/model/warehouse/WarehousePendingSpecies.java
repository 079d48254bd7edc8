/*
 * Keeps units and at most one lab experiment result that are waiting to go into the bound
 * warehouse, and stores them once the warehouse's species capacity changes and has room for all of
 * them. While anything is pending, the class listens to zoo events and to the capacity limit and
 * count; toggleActive adds or removes those listeners when the pending state switches between
 * empty and non-empty. A switch to DEFAULT zoo mode drops everything pending, and selling or
 * settling the pending lab result clears it.
 */
package com.cm.gfarm.api.zoo.model.warehouse;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitHolder;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

public class WarehousePendingSpecies extends BindableImpl<Warehouse> implements Callable.CP<PayloadEvent>{

	/**
	 * After the base handling, the callback also drops its unit from the pending list.
	 */
	class WarehousePendingUnitHolder extends UnitHolder {
		@Override
		public void call(Unit model) {
			super.call(model);
			removePendingUnit(model);
		}
	}
	
	/**
	 * Entries are unique by unit ref, which addPendingUnit enforces.
	 */
	final Array<WarehousePendingUnitHolder> pendingUnits = new Array<>(2);
	LabExperimentResult pendingLabExperimentResult;
	
	/**
	 * active mirrors whether the listeners are registered; busy stops capacityAppendableListener
	 * from re-entering itself, since storing units changes the capacity count it listens to.
	 */
	private boolean active = false;
	private boolean busy = false;
	
	
	@Override
	public void onBind(Warehouse model) {
		super.onBind(model);
		// busy is reset here, and toggleActive registers the listeners if anything was already
		// pending before binding.
		busy = false;
		toggleActive();
	}
	@Override
	public void onUnbind(Warehouse model) {
		super.onUnbind(model);
		// Emptying everything pending lets toggleActive detach the event and capacity listeners.
		removeAllPendingSpecies();
		removePendingLabExperimentResult();
	}
	
	void addPendingUnit(Unit unit) {
		for (WarehousePendingUnitHolder holder : pendingUnits) {
			// Units are matched by getRef identity, so adding the same ref twice does nothing.
			if (holder.getModel().getRef() == unit.getRef()) {
				return;
			}
		}
		WarehousePendingUnitHolder holder = new WarehousePendingUnitHolder();
		holder.bind(unit);
		pendingUnits.add(holder);
		toggleActive();
	}

	void removeAllPendingSpecies() {
		while (pendingUnits.size > 0) {
			// Entry 0 always matches its own unit, so each pass removes one entry and the loop
			// ends.
			removePendingUnit(pendingUnits.get(0).getModel());
		}
		removePendingLabExperimentResult();
	}
	
	void removePendingUnit(Unit unit) {
		for (int i = 0; i < pendingUnits.size; i++) {
			WarehousePendingUnitHolder holder = pendingUnits.get(i);
			// An unbound holder is removed even if it is not the requested unit, and each call
			// removes at most one entry.
			if (!holder.isBound() || (holder.getModel().getRef() == unit.getRef())) {
				pendingUnits.removeIndex(i);
				holder.unbindSafe();
				toggleActive();
				break;
			}
		}
	}

	void removePendingLabExperimentResult() {
		pendingLabExperimentResult = null;
		toggleActive();
	}
	
	/**
	 * Listeners are only touched on a transition, so they are never added twice; for example, the
	 * first addPendingUnit registers them and a second one changes nothing.
	 */
	private void toggleActive() {
		boolean active = pendingUnits.size > 0 || pendingLabExperimentResult != null;
		if (!this.active) {
			if (active) {
				this.active = true;
				getModel().getZoo().getEventManager().addListener(this);
				model.speciesCapacity.limit.addListener(capacityAppendableListener);
				model.speciesCapacity.count.addListener(capacityAppendableListener);
			}
		}
		else {
			if (!active) {
				this.active = false;
				model.getZoo().getEventManager().removeListener(this);
				model.speciesCapacity.count.removeListener(capacityAppendableListener);
				model.speciesCapacity.limit.removeListener(capacityAppendableListener);
			}
		}
	}

	void setPendingLabExperimentResult(LabExperimentResult pendingResult) {
		this.pendingLabExperimentResult = pendingResult;
		toggleActive();
	}
	
	@Override
	public void call(PayloadEvent event) {
		// Every event type is cast to ZooEventType, and unhandled types fall through the switch.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
			case zooModeChange:
				if ((ZooMode) event.getPayload() == ZooMode.DEFAULT) {
					removeAllPendingSpecies();
				}
				break;
			case labExperimentResultSell:
			case labExperimentResultSettleComplete:
				// The payload is compared by reference with the pending result.
				if ((LabExperimentResult) event.getPayload() == pendingLabExperimentResult) {
					removePendingLabExperimentResult();
				}
				break;
		}
	}
	
	/**
	 * Returns total pending result count, including pending lab experiment
	 */
	private int getNumPendingSpecies() {
		int count = 0;
		for (int i = 0; i < pendingUnits.size; i++) {
			WarehousePendingUnitHolder holder = pendingUnits.get(i);
			// Only bound holders carrying a Species count, so buildings take no capacity; two
			// species, one building and a lab result give 3.
			if (holder.isBound() && holder.getModel().containsComponent(Species.class)) {
				count++;
			}
		}
		if (pendingLabExperimentResult != null) {
			count++;
		}
		
		return count;
	}
	
	private HolderListener<MInt> capacityAppendableListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> view, MInt newValue, MInt old) {
			if (busy) {
				return;
			}
			busy = true;
			try {
				// Storage is all-or-nothing: with 2 free slots and 3 pending species nothing is
				// stored, and the listener waits for the next capacity change.
				if (!model.speciesCapacity.isUnlimited() && (model.speciesCapacity.getFreeSpace() < getNumPendingSpecies())) {
					// no space for anything
					return;
				} 
				Unit unit;
				// i advances only past non-species units, because removePendingUnit shifts the
				// next entry into index i.
				for (int i = 0; i < pendingUnits.size; ) {
					WarehousePendingUnitHolder holder = pendingUnits.get(i);
					unit = holder.getModel();
					if (unit != null) {
						if (!unit.containsComponent(Species.class)) {
							// not a species, go farther
							i++;
							continue;
						}
						Species species = holder.getModel().get(Species.class);
						// A baby that must leave the unsettle slot is unsettled first and then
						// stored as not settled.
						if ((species.habitat.mustUnsettleBabySpecies())) {
							// remove baby that was immediatelly delivered and popped out of unsettle slot
							getModel().getZoo().habitats.unsettleBaby(species.habitat.getBaby());
							
							// now try to store as non-settled
							getModel().storeSpecies(species, false);
						}
						else {
							getModel().fireEvent(ZooEventType.warehouseBeforeSpeciesStore, species);
							getModel().storeSpecies(species, false);
						}
					}
					removePendingUnit(unit);
				}
				// The second pass empties the list, storing each remaining unit that is a
				// building.
				while (pendingUnits.size > 0) {
					unit = pendingUnits.get(0).getModel();
					if (unit != null && unit.containsComponent(Building.class)) {
						getModel().storeBuilding(unit.get(Building.class));
					}
					removePendingUnit(unit);
				}
				if (pendingLabExperimentResult != null) {
					// The lab result is only stored when it has a value, but it is cleared either
					// way.
					if (pendingLabExperimentResult.result.isNotNull()) {
						pendingLabExperimentResult.store();
					}
					removePendingLabExperimentResult();
				}
			}
			finally {
				// The finally block clears busy even if storing throws, so later capacity changes
				// are still handled.
				busy = false;
			}
		}
	};
	
	

}
