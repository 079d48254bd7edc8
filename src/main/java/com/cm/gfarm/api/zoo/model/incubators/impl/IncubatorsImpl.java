/*
 * Runs a fixed row of incubators that hatch lab experiment results into species. Binding creates
 * info.incubatorCount incubators: the first mountedIncubatorCount start EMPTY, and the rest start
 * UNMOUNTED with a buy price. A present lab result enables incubation on empty incubators.
 * incubate starts an incubation whose system time task moves the incubator to FINISHED, and open,
 * store, sellSpecies and clear carry it on toward EMPTY. State changes made in this class go
 * through updateState, which switches the active price, refreshes finishedStatus, fires an event
 * and saves.
 */
package com.cm.gfarm.api.zoo.model.incubators.impl;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorState;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorsInfo;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class IncubatorsImpl extends ZooAdapter implements Incubators
{

    /**
     * The serializer reads and writes incubators by index, so their order must stay the creation
     * order from onBind.
     */
    final Registry<Incubator> incubators = RegistryImpl.create();
    
    final Holder<Incubator> selectedIncubator = Holder.Impl.create();

	/**
	 * The lab's result holder, taken on bind and released on unbind; empty-incubator enabling
	 * depends on whether it holds a value.
	 */
	HolderView<LabExperimentResult> experimentResult;

	@Info
	IncubatorsInfo info;

	@Autowired
	IncubatorsSerializer serializer;

	@Autowired
	SpeciesApi speciesApi;

	@Override
	protected void onBind(ZooImpl zoo)
	{
		super.onBind(zoo);
		experimentResult = zoo.lab.getExperimentResult();

		// Each bind builds a fresh set; onUnbind clears the registry so a rebind does not
		// duplicate incubators.
		for(int i = 0; i < info.incubatorCount; ++i)
		{
			Incubator incubator = new Incubator();
			incubator.incubators = this;

			// both prices are never active at the same time
			incubator.buyPrice.set(info.incubatorPriceType, info.incubatorPrices[0]);
			incubator.buyPrice.bind(resources);

			// The amount stays 0 until beginIncubation sets it from the child's rarity.
			incubator.instantCompletePrice.set(info.instantCompletePriceType, 0);
			incubator.instantCompletePrice.bind(resources);

			if(i < info.mountedIncubatorCount)
			{
				updateState(incubator, IncubatorState.EMPTY);
			}
			else
			{
				updateState(incubator, IncubatorState.UNMOUNTED);
			}

			incubators.add(incubator);

			// The first incubator starts out selected, so the selection is not null after binding.
			if(i == 0)
				selectIncubator(incubator);
		}

		// The listener is added after the loop; updateState already set the initial enabled flags
		// from the current result.
		experimentResult.addListener(experimentResultListener);
		updateIncubatorPrices();
	}

	/**
	 * Every unmounted incubator gets the same price, indexed by how many are mounted and capped at
	 * the last entry. For example, with prices {100, 200, 500}, one mounted gives 200, two give
	 * 500, and five give min(5, 2) = 2, which is 500.
	 */
	void updateIncubatorPrices()
	{
		int mounted = calculateIncubatorCount(null, IncubatorState.UNMOUNTED);
		int index = Math.min(mounted, info.incubatorPrices.length-1);
		int price = info.incubatorPrices[index];
		for(int i = incubators.size()-1; i >= 0; --i)
		{
			Incubator inc = incubators.get(i);
			if(inc.isUnmounted())
			{
				inc.buyPrice.setAmount(price);
			}
		}
	}

	@Override
	protected void onUnbind(ZooImpl model)
	{
		super.onUnbind(model);

		// The listener is removed before the holder reference is dropped, so the lab holder keeps
		// no callback into an unbound model.
		experimentResult.removeListener(experimentResultListener);
		experimentResult = null;

		incubators.clear();
	}

	void updateState(Incubator incubator, IncubatorState state)
	{
		assert state != null;
		// Only non-empty states need a child; beginIncubation sets childInfo before it moves to
		// INCUBATING or FINISHED.
		assert state.empty || incubator.childInfo != null;

		// buyPrice is flagged only while UNMOUNTED and instantCompletePrice only while INCUBATING,
		// so at most one is flagged at a time.
		incubator.buyPrice.setFilter(state == IncubatorState.UNMOUNTED);
		incubator.instantCompletePrice.setFilter(state == IncubatorState.INCUBATING);

		// This covers the incubator's own state change; the experimentResultListener covers later
		// changes of the result.
		incubator.incubationEnabled.setBoolean(state == IncubatorState.EMPTY && experimentResult.isNotNull());

		incubator.state.set(state);

		fireEvent(ZooEventType.incubatorStateChange, incubator);
		save();

		// The flag is true while any incubator is FINISHED or OPEN, that is, holds a child waiting
		// to be collected.
		int finishedCount = calculateIncubatorCount(IncubatorState.FINISHED, null);
		int openCount = calculateIncubatorCount(IncubatorState.OPEN, null);
		finishedStatus.setBoolean(finishedCount + openCount > 0);
		
		// The combine result lives through INCUBATING and FINISHED and is disposed once the
		// incubator reaches OPEN or EMPTY.
		if((state == IncubatorState.OPEN || state == IncubatorState.EMPTY) && incubator.combineResult != null)
		{
	        speciesApi.disposeCombineResult(incubator.combineResult);
			incubator.combineResult = null;
		}
	}

	/**
	 * Recomputes the enabled flag of all incubators whenever the lab result changes, including
	 * when it becomes null.
	 */
	final HolderListener<LabExperimentResult> experimentResultListener = new HolderListener.Adapter<LabExperimentResult>()
	{
		@Override
		public void afterSet(HolderView<LabExperimentResult> holder, LabExperimentResult value, LabExperimentResult oldValue)
		{
			for(Incubator inc : incubators)
			{
				inc.incubationEnabled.setBoolean(value != null && inc.isEmpty());
			}
		}
	};

	final MBooleanHolder finishedStatus = new MBooleanHolder(false);

	@Override
	public RegistryView<Incubator> getIncubators()
	{
		return incubators;
	}
	
	@Override
    public HolderView<Incubator> getSelectedIncubator()
    {
        return selectedIncubator;
    }
	
	@Override
    public void selectIncubator(Incubator incubator)
    {
        selectedIncubator.set(incubator);
    }

	/**
	 * User requested to buy an incubator
	 *
	 * @param incubator
	 */
	@Override
	public void buyInubator(Incubator incubator)
	{
		// The price is charged before mounting, and the remaining unmounted incubators are
		// repriced because the mounted count has grown by one.
		assert incubator.isUnmounted();

		incubator.buyPrice.subtract();
		updateState(incubator, IncubatorState.EMPTY);
		updateIncubatorPrices();

		zoo.fireEvent(ZooEventType.incubatorBuy, incubator);
	}

	/**
	 * User requested to complete incubation instantly
	 *
	 * @param incubator
	 */
	@Override
	public void instantComplete(Incubator incubator)
	{
		assert incubator.isIncubating();
		// The task is cancelled first so it cannot later call endIncubation on an already finished
		// incubator.
		SystemTimeTask task = incubator.task;
		if(task != null)
		{
			task.cancel();
			incubator.task = null;
		}

		incubator.instantCompletePrice.subtract();

		fireEvent(ZooEventType.incubatorInstantComplete, incubator);
		updateState(incubator, IncubatorState.FINISHED);
	}

	/**
	 * User started species incubation
	 *
	 * @see {@link #incubate(Incubator)}
	 * @param incubator
	 * @param parentA
	 * @param parentB
	 * @param child
	 * @param endTime
	 */
	void beginIncubation(Incubator incubator, LibrarySpecies parentA, LibrarySpecies parentB, SpeciesInfo child, long endTime)
	{
		assert parentA != null;
		assert parentB != null;
		assert child != null;

		// The rarity ordinal indexes both instantCompletePrices and incubationTimes.
		int childRarity = child.rarity.ordinal();

		incubator.instantCompletePrice.setAmount(info.instantCompletePrices[childRarity]);

		incubator.parentA.set(parentA);
		incubator.parentB.set(parentB);
		incubator.childInfo = child;

		incubator.combineResult = speciesApi.createCombineResult(parentA.info, parentB.info, null);
		speciesApi.selectChild(incubator.combineResult, child);
		fireEvent(ZooEventType.combineResultCalculated, incubator.combineResult);

		// An endTime of 0 means a fresh start. For example, an incubationTimes entry of 2 gives
		// 120 s, which is 120000 ms; with fast incubation this becomes 2000 ms.
		if(endTime == 0)
		{
			float t = getIncubationTime(child);
			long incubationTime = (long) (t*1000);
			if(debugSettings.laboratoryFastIncubation)
			{
				incubationTime /= 60;
			}
			endTime = systime() + incubationTime;
		}

		// No task is made for an end time at or before now, since createTask needs a future time;
		// the incubator finishes at once.
		if(endTime > systime())
		{
			createTask(incubator, endTime);
			updateState(incubator, IncubatorState.INCUBATING);
		}
		else
		{
			updateState(incubator, IncubatorState.FINISHED);
		}

		save();
	}

	/**
	 * Incubation may be ended by the task
	 *
	 * @see {@link #createTask(Incubator, long)}
	 * @param incubator
	 */
	void endIncubation(Incubator incubator, boolean finalized)
	{
		// A task that already fired is not pending and only its reference is dropped.
		if(incubator.task != null)
		{
			if(incubator.task.isPending())
			{
				incubator.task.cancel();
			}
			incubator.task = null;
		}
		incubator.finalized = finalized;

		updateState(incubator, IncubatorState.FINISHED);
		save();
	}

	/**
	 * Get total incubation time in seconds
	 */
	@Override
	@Deprecated
	public float getIncubationTime(LibrarySpecies parentA, LibrarySpecies parentB)
	{
		// The parents' minutes are summed and converted to seconds; for example, 2 and 3 give 300
		// s.
		float tA = info.incubationTimes[parentA.info.rarity.ordinal()];
		float tB = info.incubationTimes[parentB.info.rarity.ordinal()];

		return(tA+tB)*60;
	}

	@Override
	public float getIncubationTime(SpeciesInfo child)
	{
		return info.incubationTimes[child.rarity.ordinal()]*60;
	}

	@Override
	public HolderView<LabExperimentResult> getExperimentResult()
	{
		return experimentResult;
	}

	/**
	 * User started incubation
	 *
	 * @param incubator
	 */
	@Override
	public void incubate(Incubator incubator)
	{
		LabExperimentResult result = experimentResult.get();
		assert result != null;

		// With no incubator given, the selected one is used if it is empty. Otherwise only the
		// selection moves, to the first empty incubator or else the first unmounted one, and
		// nothing starts and the result is kept.
		if(incubator == null)
        {
            incubator = selectedIncubator.get();
            
            if (incubator == null || !incubator.isEmpty())
            {
                Incubator empty = null;
                Incubator unmounted = null;
                for(Incubator inc : incubators)
                {
                    if(inc.isEmpty() && empty == null)
                        empty = inc;
                    if(inc.isUnmounted() && unmounted == null)
                        unmounted = inc;
                }
                if (empty != null)
                {
                    selectIncubator(empty);
                    return;
                }
                if (unmounted == null)
                    return;
                
                incubator = unmounted;
                selectIncubator(incubator);
                return;
            }
        }
		
		// Passing 0 as the end time makes beginIncubation compute a fresh duration.
		beginIncubation(incubator, result.parent1.species, result.parent2.species, result.child, 0);

		// The result is discarded only after the incubation has started.
		result.discard();
		save();
	}

	/**
	 * "Collect" incubator
	 *
	 * @param incubator
	 */
	@Override
	public void clear(Incubator incubator)
	{
		// Switching to EMPTY also disposes the combine result through updateState.
		incubator.childInfo = null;
		incubator.childRp = 0;
		incubator.child.setNull();
		incubator.parentA.setNull();
		incubator.parentB.setNull();

		updateState(incubator, IncubatorState.EMPTY);
	}

	@Override
	public MBooleanHolder getFinishedStatus()
	{
		return finishedStatus;
	}

	@Override
	public IncubatorsSerializer getSerializer()
	{
		return serializer;
	}

	/**
	 * Stores the child species in the warehouse, or marks the incubator
	 * as pending in the warehouse if no slot was available
	 */
	@Override
	public void store(Incubator incubator, boolean explicit)
	{
		assert incubator.isFinished() || incubator.isOpen();

		incubator.storeExplicit = explicit;
		// If no slot is free, the incubator keeps its FINISHED or OPEN state.
		WarehouseSlot slot = zoo.warehouse.storeSpecies(incubator.childInfo);
		if(slot != null)
		{
			unitManager.fireEvent(ZooEventType.incubatorStore, incubator);
			incubator.clear();
		}
		else
		{
			zoo.warehouse.setPendingIncubator(incubator);
		}
	}
	
	@Override
	public void sellSpecies(Incubator incubator)
	{
		assert incubator.isOpen();
		assert incubator.child.get() != null;
		
		incubator.child.get().sellPrice.add();
		incubator.clear();
	}	

	/**
	 * User opens finished incubation
	 *
	 * @param incubator
	 */
	@Override
	public void open(Incubator incubator)
	{
		// childNew is read before setOwned is called, so it tells whether this hatch discovered
		// the species. Calling this on an OPEN incubator only refreshes the child fields and gives
		// no reward.
		LibrarySpecies child = zoo.library.getLibrarySpecies(incubator.childInfo);

		incubator.childNew = !child.owned.getBoolean();
		incubator.childRp = info.speciesRpIncubated;
		incubator.child.set(child);

		if(incubator.isFinished())
		{
			child.setOwned();
			updateState(incubator, IncubatorState.OPEN);

			unitManager.fireEvent(ZooEventType.incubationFinished, incubator);
			child.addRp(incubator.childRp);
			// For example, a zpBase of 10 with a rarity multiplier of 3 gives 30, and a discovery
			// multiplier of 2 doubles that to 60 for a new species.
			int zp = info.zpBase * info.zpRarityMultipliers[child.info.rarity.ordinal()];
			if(incubator.childNew)
				zp *= info.zpDiscoveryMultiplier;
			addXp(zp);
		}
	}

	@Override
	public void pauseTask(Incubator incubator)
	{
		assert incubator.isIncubating();
		SystemTimeTask task = incubator.task;
		assert task != null;

		// Pausing a task that is already paused does nothing and does not save.
		if(!task.isPaused())
		{
			assert task.isPending();
			task.pause();
			save();
		}
	}

	@Override
	public void resumeTask(Incubator incubator)
	{
		assert incubator.isIncubating();
		assert incubator.task != null;
		assert incubator.task.isPaused();

		incubator.task.resume();
		save();
	}

	void createTask(final Incubator incubator, long endTime)
	{
		assert endTime > systime();

		Runnable runnable = new Runnable()
		{
			@Override
	        public void run()
	        {
                assert incubator.isIncubating();
                // The state is checked again because assertions may be disabled; a task that fires
                // on a non-incubating incubator does nothing.
                if (incubator.isIncubating())
                    endIncubation(incubator, false);
	        }
		};

		incubator.task = unitManager.getSystemTimeTaskManager().add(runnable, endTime);
	}

	/**
	 * An incubator is counted if it is in stateIs or not in stateIsNot; with both null the count
	 * is 0. For example, (null, UNMOUNTED) counts the mounted incubators.
	 */
	@Override
	public int calculateIncubatorCount(IncubatorState stateIs, IncubatorState stateIsNot)
	{
		int result = 0;
		for(Incubator inc : incubators)
		{
			IncubatorState s = inc.state.get();
			if(stateIs != null && stateIs == s
				|| stateIsNot != null && stateIsNot != s)
				++result;
		}

		return result;
	}

	public int getMountedIncubatorCount()
	{
		return calculateIncubatorCount(null, IncubatorState.UNMOUNTED);
	}

    @Override
    public void selectFinishedIncubator()
    {
        // The loop does not break, so the last FINISHED or OPEN incubator ends up selected.
        for(int i = 0; i < incubators.size(); ++i)
        {
            Incubator inc = incubators.get(i);
            if(inc.isFinished() || inc.isOpen())
            {
                selectIncubator(inc);
            }
        }
    }

}
