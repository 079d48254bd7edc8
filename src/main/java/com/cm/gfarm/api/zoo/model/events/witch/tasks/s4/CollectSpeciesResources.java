/*
 * Runs a witch-event task in which the habitat holding a configured species periodically yields a
 * resource bubble that the player taps to advance the task counter. A WitchSpeciesResource
 * component is attached to that habitat's unit, carrying a generator task and a pooled speedup.
 * When generation finishes, resourceReady shows a bubble whose tap handler is this task, and
 * accept sends the tap to resourceCollected, which either restarts generation or removes the
 * component once the task is fulfilled. Species add, remove and move events attach, collect or
 * swap components so the component follows the species. save and load persist only whether a
 * component exists and its generator timing.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s4;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.TaskHolderSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMove;
import com.cm.gfarm.api.zoo.model.scripts.OpenShopTabScript;
import com.cm.gfarm.api.zoo.model.scripts.OpenWarehouseSlotScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryView;

/**
 * Implementing Filter<Bubble> lets this task be set as a bubble's tapHandler; a task finds its own
 * component by reference equality on component.task.
 */
public class CollectSpeciesResources extends WitchEventTask implements Filter<Bubble> {
	
	@Autowired
	public PoolApi poolApi;
	@Autowired
	public SpeciesApi speciesApi;
	

	@Override
	public void onActivate() {
		super.onActivate();

		// During loading, load() builds the component instead, after removing any existing one, so
		// it gets the saved generator timing.
		if (zoo.loading.getBoolean()) {
			return;
		}

		WitchSpeciesResource component = appendComponent();
		// On a live activation the freshly scheduled generator is cancelled and the bubble is
		// shown at once, so the first resource needs no wait.
		if (component != null) {
			component.generatorTask.cancelTask();
			resourceReady(component);
		}
	}
	
	@Override
	public void onPassivate() {
		super.onPassivate();
		
		WitchSpeciesResource component = findMyComponent();
		if (component != null) {
			removeComponent(component);
		}
	}
	
	/**
	 * Attaches a component to the habitat of the first matching species and schedules its first
	 * generation; returns null when no species with resourceSpeciesId exists.
	 */
	WitchSpeciesResource appendComponent() {
		Species species = findMatchingSpecies();
		if (species != null) {
			WitchSpeciesResource component = appendComponent(species.getUnit());
			startResourceGeneration(component);
			return component;
		}
		return null;
	}

	/**
	 * Does not schedule generation; callers either call startResourceGeneration or
	 * syncGeneratorTask afterwards. The pooled speedup bound here is released in removeComponent.
	 */
	WitchSpeciesResource appendComponent(Unit unitSpecies) {
		Habitat habitat = findMyHabitat(unitSpecies);
		WitchSpeciesResource component = habitat.getUnit().addComponent(WitchSpeciesResource.class);
		component.task = this;
		
		TaskHolderSpeedup speedup = poolApi.get(TaskHolderSpeedup.class);
		component.speedup = speedup;
		speedup.bind(zoo);
		speedup.setSpeedupableTaskHolder(component.generatorTask.task);
		
		return component;
	}
	
	
	/**
	 * Component units are habitat units, so swapComponents passes a habitat unit here; with no
	 * Species on the unit the Habitat itself is used.
	 */
	public Habitat findMyHabitat(Unit unitSpecies) {
		Species species = unitSpecies.find(Species.class);
		Habitat habitat = null;
		if (species != null) {
			habitat = species.habitat;
		} else {
			habitat = unitSpecies.find(Habitat.class);
			habitat.getSpeciesToUnsettle();
		}
		return habitat;
	}

	/**
	 * Undoes appendComponent: pools the speedup, cancels generation, removes the bubble, then
	 * detaches the component. Must run once per component, since a second call finds speedup null.
	 */
	void removeComponent(WitchSpeciesResource component) {
		TaskHolderSpeedup speedup = component.speedup;
		component.speedup = null;
		speedup.unbindSafe();
		poolApi.put(speedup);
		
		component.generatorTask.cancelTask();

		Bubble.removeSafe(info.resourceId, component);

		component.remove();
	}
	
	@Override
	protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
		super.onZooEvent(eventType, event);
		
		switch (eventType) {
		
		case speciesAdd: {
			// A task keeps a single component, so a second arrival of the species adds nothing.
			if (findMyComponent() != null) {
				//all ready has component 
				return;
			}
			SpeciesAdd speciesAdd = (SpeciesAdd) event.getPayload();
			// Covers the case where no matching species existed at activation and
			// appendComponent() returned null.
			if (speciesAdd.species.librarySpecies.info.id.equals(info.resourceSpeciesId)) {
				WitchSpeciesResource component = appendComponent(speciesAdd.species.getUnit());
				startResourceGeneration(component);
				save();
			}
			break;
		}

		case speciesRemove: {
			Species speciesRemove = (Species) event.getPayload();
			// Acts only once the habitat has no adult species left, so removing one of several
			// animals leaves generation running.
			if (speciesRemove.librarySpecies.info.id.equals(info.resourceSpeciesId) && speciesRemove.habitat.getAdultSpeciesCount() == 0) {
				WitchSpeciesResource component = findComponent(speciesRemove);
				if (component != null) {
					if (component.generatorTask.task.isNull()) {
						// resource is ready, feed it to player as the species has left
						resourceCollected(component);
					}
					
					// remove task after the resource is collected
					// if last species resource is collected, the component is removed already  
					// by calling removeComponent
					// in resourceCollected method
					WitchSpeciesResource closeSpeciesResource = findComponent(speciesRemove);
					if (closeSpeciesResource != null) {
						removeComponent(closeSpeciesResource);
					}
					save();
				}
			}
			break;
		}

		case speciesMove: {
			// Moves matter only when this task has a component and the moved species is its
			// resource species.
			WitchSpeciesResource oldComponent = findMyComponent();
			if (oldComponent != null) {
				SpeciesMove speciesMove = (SpeciesMove) event.getPayload();
				if (speciesMove.speciesBase.librarySpecies.info.id.equals(oldComponent.task.info.resourceSpeciesId)) {
					// Looks for a component already on the habitat the moved species now belongs
					// to.
					WitchSpeciesResource newComponent = findComponent(speciesMove.speciesBase);
					if (newComponent == null) {
						WitchSpeciesResource component = appendComponent(speciesMove.speciesBase.getUnit());
						// getTimeOr0 yields the old absolute finish time, or 0 when nothing is
						// pending; syncGeneratorTask turns 0 into an immediate bubble.
						long time = oldComponent.generatorTask.getTimeOr0();
						syncGeneratorTask(component, time);
						
						removeComponent(oldComponent);
					} else {
						// The destination holds a component for another resource species, so both
						// tasks exchange habitats.
						if (!speciesMove.speciesBase.librarySpecies.info.id.equals(newComponent.task.info.resourceSpeciesId)) {
							//swap components
							swapComponents(oldComponent, newComponent);
						} else {
							// move inside the same building -> do nothing
						}
					}
				}
			}
			break;
		}
		
		}
		
	}

	/**
	 * time is an absolute finish time like the one startResourceGeneration computes; the
	 * component's own task supplies the delay, which matters when it belongs to another task after
	 * a swap.
	 */
	private void syncGeneratorTask(WitchSpeciesResource component, long time) {
		if (time > 0) {
			long delay = component.task.getResourceGenerationDelay();
			component.generatorTask.schedule(component, delay, time);
		} else {
			component.task.resourceReady(component);
		}
	}

	/**
	 * Units, timings and owning tasks are read before removal, because removeComponent cancels
	 * both generators. Timing stays with its task: if this task finished at T1 on habitat A and
	 * the other at T2 on habitat B, afterwards the other task sits on A finishing at T2 and this
	 * one on B at T1.
	 */
	private void swapComponents(WitchSpeciesResource oldComponent, WitchSpeciesResource newComponent) {
		Unit oldUnitSpecies = oldComponent.getUnit();
		Unit newUnitSpecies = newComponent.getUnit();
		long oldTimeOrDelay = oldComponent.generatorTask.getTimeOr0();
		long newTimeOrDelay = newComponent.generatorTask.getTimeOr0();
		CollectSpeciesResources oldTask = oldComponent.task;
		CollectSpeciesResources newTask = newComponent.task;

		removeComponent(oldComponent);
		removeComponent(newComponent);
		
		WitchSpeciesResource swapNew = newTask.appendComponent(oldUnitSpecies);
		WitchSpeciesResource swapOld = oldTask.appendComponent(newUnitSpecies);
		
		syncGeneratorTask(swapNew, newTimeOrDelay);
		syncGeneratorTask(swapOld, oldTimeOrDelay);
	}
	
	public void resourceReady(WitchSpeciesResource component) {
		// While visiting another zoo, no bubble is shown and nothing is saved.
		if (model.zoo.isVisiting()) { 
			return;
		}
		Bubble bubble = Bubble.addSafe(info.resourceId, component);
		if (bubble != null) {
			bubble.tapHandler = this;
		}
		save();
	}
	
	/**
	 * Returns true when this collection fulfilled the task, in which case the component has been
	 * removed; otherwise a new generation cycle of resourceTime starts on the same component.
	 */
	public boolean resourceCollected(WitchSpeciesResource component) {
		fireEvent(ZooEventType.witchSpeciesResourceCollected, component);
		Bubble.removeSafe(info.resourceId, component);
		counterInc();
		if (task.isFulfilled()) {
			removeComponent(component);
			save();
			return true;
		} else {
			startResourceGeneration(component);
		}
		save();
		return false;
	}
	
	void startResourceGeneration(WitchSpeciesResource component) {
		long delay = getResourceGenerationDelay();
		// The scheduled time is absolute: a delay of 30000 finishes 30000 after the current
		// systime().
		long time = systime() + delay;
		component.generatorTask.schedule(component, delay, time);
	}

	long getResourceGenerationDelay() {
		// resourceTime is scaled by 1000 and truncated, for example 2.5 gives 2500.
		return (long) (1000 * info.resourceTime);
	}

	@Override
	public ScriptBatch getGoto() {
		// Navigation goes to the habitat with the component, otherwise to the warehouse if a
		// stored species matches, otherwise to the species shop tab.
		WitchSpeciesResource component = findMyComponent();
		if (component != null) {
			return getGotoStepsUnit(component);
		}
		RegistryView warehouseSlots = zoo.warehouse.getTypeSlots(WarehouseSlotType.SPECIES);
		for (int i = 0 ; i < warehouseSlots.size(); i++) {
			WarehouseSlot slot = (WarehouseSlot) warehouseSlots.get(i);
			if (slot.species.info.id.equals(info.resourceSpeciesId)) {
				ScriptBatch batch = events.zoo.scriptParser.obtainScriptBatch();

				SetZooModeScript setZooModeScript = (SetZooModeScript) events.zoo.scriptParser.obtainScript(ScriptType.setZooMode);
				setZooModeScript.zooMode = ZooMode.warehouse;
				batch.scripts.add(setZooModeScript);

				// The slot is opened by type SPECIES only, not by the matched slot.
				OpenWarehouseSlotScript scrpt = (OpenWarehouseSlotScript) events.zoo.scriptParser.obtainScript(ScriptType.openWarehouseSlot);
				scrpt.warehouseSlotType = WarehouseSlotType.SPECIES;
				batch.scripts.add(scrpt);

				return batch;
			}
		}
		
		ScriptBatch batch = events.zoo.scriptParser.obtainScriptBatch();

		SetZooModeScript setZooModeScript = (SetZooModeScript) events.zoo.scriptParser.obtainScript(ScriptType.setZooMode);
		setZooModeScript.zooMode = ZooMode.shop;
		batch.scripts.add(setZooModeScript);

		OpenShopTabScript scrpt = (OpenShopTabScript) events.zoo.scriptParser.obtainScript(ScriptType.openShopTab);
		scrpt.tabId = ShopSectionType.SPECIES.name();
		batch.scripts.add(scrpt);

		return batch;
	}

	@Override
	public void save(DataIO out) {
		WitchSpeciesResource component = findMyComponent();
		if (component == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeTask(component.generatorTask);
		}
	}

	@Override
	public void load(DataIO in, byte taskVersion) {
		// Any existing component is removed first, so reloading does not leave two on the zoo.
		WitchSpeciesResource component = findMyComponent();
		if (component != null) {
			removeComponent(component);
		}
		
		byte flag = in.readByte();
		if (flag != 0) {
			WitchSpeciesResource component1 = appendComponent();
			if (component1 == null) {
				// no matching species, skip the saved task time
				in.readLong();
			} else {
				// The saved timing replaces the schedule that appendComponent() just set.
				in.readTask(component1.generatorTask, component1, getResourceGenerationDelay());
				// A generator that finished while the game was saved shows its bubble immediately.
				if (!component1.generatorTask.isPending()) {
					resourceReady(component1);
				}
			}
		}
	}
	
	private Species findMatchingSpecies() {
		// The first match in unitManager order wins when several habitats hold the species.
		Array<Species> components = unitManager.getComponents(Species.class);
		for (Species species : components) {
			if (species.librarySpecies.info.id.equals(info.resourceSpeciesId)) {
				return species;
			}
		}
		return null;
	}
	private WitchSpeciesResource findComponent(SpeciesBase speciesRemove) {
		return speciesRemove.habitat.getUnit().find(WitchSpeciesResource.class);
	}

	private WitchSpeciesResource findMyComponent() {
		Array<WitchSpeciesResource> components = unitManager.getComponents(WitchSpeciesResource.class);
		for (int i = 0; i < components.size; i++) {
			WitchSpeciesResource component = components.get(i);
			if (component.task == this) {
				return component;
			}
		}
		return null;
	}

	@Override
	public boolean accept(Bubble bubble) {
		WitchSpeciesResource component = findMyComponent();
		if (component != null) {
			resourceCollected(component);
			return true;
		}
		return false;
	}

	@Override
	public int getSpeedupPrice() {
		// Price is the remaining count times resourceCost plus the current generator's speedup
		// price; for example, 3 remaining at cost 5 with a speedup of 7 gives 22.
		int price = task.getRemain() * info.resourceCost;
		WitchSpeciesResource component = findMyComponent();
		if (component != null) {
			price += (int) component.speedup.taskSpeedup.speedupPrice.getAmountValue();
		}
		return price;
	}

	@Override
	public void speedup() {
		// Only announces a purchase event with this task as payload; no state changes here.
		fireZooEvent(ZooEventType.witchConversionMachineTaskPurchase, this);
	}
	
}
