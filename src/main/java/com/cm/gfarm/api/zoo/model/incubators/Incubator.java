/*
 * Holds one incubator's state: its parents, child species, prices, an IncubatorState and a
 * SystemTimeTask that times the incubation. Nearly every action is delegated to the owning
 * Incubators extension held in incubators, so that field must be set before any of them is called.
 * reset clears that link along with everything else and cancels the task. allocate hands the child
 * to the zoo's species allocation, picking the closest free habitat when no target is pending.
 */
package com.cm.gfarm.api.zoo.model.incubators;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.CombineResult;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;

public class Incubator extends AbstractIdEntity {

	public SpeciesInfo				childInfo;
	public int						childRp;
	public final Price				buyPrice			= new Price();
	public final Price				instantCompletePrice= new Price();
	public final Holder<LibrarySpecies>	child				= Holder.Impl.create();
	public boolean					childNew;
	public transient CombineResult	combineResult;
	public final Holder<LibrarySpecies>		parentA				= Holder.Impl.create();
	public final Holder<LibrarySpecies>		parentB				= Holder.Impl.create();
	public final Holder<IncubatorState> state = Holder.Impl.create();
	public transient Incubators incubators;
	public SystemTimeTask		task;
	public boolean				finalized;
	public boolean				storeExplicit;
	public final MBooleanHolder	incubationEnabled	= new MBooleanHolder(false);

	public long getIncubationEndTime() {
		// Returns 0 when no task exists.
		return task == null ? 0 : task.getTime();
	}

	public long getIncubationRemainingTime() {
		// Task time minus the current system time; for example, a task due at 5000 with systime
		// 3000 leaves 2000.
		return task == null ? 0 : task.getTime() - systime();
	}

	public boolean isUnmounted() {
		return state.is(IncubatorState.UNMOUNTED);
	}

	public boolean isEmpty() {
		return state.is(IncubatorState.EMPTY);
	}

	public boolean isIncubating() {
		return state.is(IncubatorState.INCUBATING);
	}

	public boolean isFinished() {
		return state.is(IncubatorState.FINISHED);
	}

	public void select() {
		incubators.selectIncubator(this);
	}

	public boolean isIncubationEnabled() {
		return incubationEnabled.getBoolean();
	}

	/**
	 * @return true if the incubator contains a species
	 */
	public boolean containsSpecies() {
		// UNMOUNTED and EMPTY are the only states that yield false.
		return isIncubating() || isFinished() || isOpen();
	}

	@Override
	public void reset() {
		super.reset();
		incubators = null;
		childRp = 0;
		buyPrice.reset();
		instantCompletePrice.reset();
		childInfo = null;
		child.reset();
		childNew = false;
		
		parentA.reset();
		parentB.reset();
		
		state.reset();
		// The task is cancelled through cancelSafe, and the field takes its return value.
		task = SystemTimeTask.cancelSafe(task);
		
		finalized = false;
		storeExplicit = false;
	}

	public void buy() {
		incubators.buyInubator(this);
	}

	public void instantComplete() {
		incubators.instantComplete(this);
	}

	public void incubate() {
		incubators.incubate(this);
	}

	public void allocate() {
		Zoo zoo = incubators.getZoo();
		SpeciesAllocation alloc = zoo.getHabitats().getSpeciesAllocation();
		PointInt pos = zoo.getViewportCenterModel();
		int posX = pos.x;
		int posY = pos.y;
		Habitat habitat = alloc.getTargetHabitat();
		if (habitat == null) {
			// Without a pending target, the free habitat nearest the viewport center becomes the
			// target and its building corner becomes the preferred position; if none is found, the
			// viewport center is used.
			habitat = zoo.getHabitats().getClosestFreeHabitat(pos);
			if (habitat != null) {
				RectInt bounds = habitat.building.bounds;
				posX = bounds.x;
				posY = bounds.y;
				alloc.setTargetHabitat(habitat);
			}
		}
		alloc.allocate(posX, posY, this);
	}

	public void clear() {
		incubators.clear(this);
	}

	public void store() {
		// A plain store call counts as explicit.
		store(true);
	}

	public void store(boolean explicit) {
		incubators.store(this, explicit);
	}

	public void open() {
		incubators.open(this);
	}

	public boolean isOpen() {
		return state.is(IncubatorState.OPEN);
	}

	public void pauseTask() {
		// Pausing applies only to a pending task, and resuming only to a paused one.
		if (task != null && task.isPending()) {
			incubators.pauseTask(this);
		}
	}

	public void resumeTask() {
		if (task != null && task.isPaused()) {
			incubators.resumeTask(this);
		}
	}

	public boolean isAllocating() {
		SpeciesAllocation alloc = incubators.getZoo().getHabitats().getSpeciesAllocation();
		// Identity check against the incubator the active allocation is using.
		return alloc.incubator == this;
	}

	public void sellSpecies() {
		incubators.sellSpecies(this);
	}

}
