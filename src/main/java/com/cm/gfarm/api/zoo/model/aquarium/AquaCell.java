/*
 * One aquarium cell for a single species, holding male, female and baby flags, baby feeding
 * progress, a baby state and a baby grow task. Profit and task callbacks go to the owning
 * aquarium, which reset clears along with every flag, the speedup binding and the grow task.
 */
package com.cm.gfarm.api.zoo.model.aquarium;

import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.SystemTimeTaskSpeedup;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.ProgressFloat;

public class AquaCell
	extends AbstractEntity
	implements Runnable, IdAware<String>
{
	@Autowired
	public SystemTimeTaskSpeedup babyGrowTaskSpeedup;
	
	public transient Aquarium aquarium;
	public SpeciesInfo species;
	public final MBooleanHolder purchased = new MBooleanHolder();

	public final MBooleanHolder male = new MBooleanHolder();
	public final MBooleanHolder female = new MBooleanHolder();

	public final MBooleanHolder baby = new MBooleanHolder();
	public int babyFeedValue;
	public SystemTimeTask babyGrowTask;

	public MBooleanHolder addFromShopEnabled = new MBooleanHolder();
	public MBooleanHolder addFromWarehouseEnabled = new MBooleanHolder();
	public MBooleanHolder addFromLabEnabled = new MBooleanHolder();

	/**
	 * Feeding progress: babyFeedValue over the species' seaBabyFeedAmount, with a maximum of 0
	 * while no species is set.
	 */
	public final ProgressFloat babyFeedProgress = new ProgressFloat.Default() {
		@Override
		public float getProgressValue() {
			return babyFeedValue;
		}
		
		@Override
		public float getProgressMax() {
			return species == null ? 0 : species.seaBabyFeedAmount;
		}
	};
	
	public final Holder<AquaCellBabyState> babyState = LangHelper.holder();
	
	/**
	 * A cell counts as empty only when it has no male, whatever the female and baby flags say.
	 */
	public boolean isEmpty() {
		return !male.getBoolean();
	}
	
	public boolean containsSpecies(SpeciesType type)
	{
		switch (type) {
		case BABY:
			return baby.getBoolean();
		case FEMALE:
			return female.getBoolean();
		case MALE:
			return male.getBoolean();
		}
		return false;
	}

	@Override
	public void run()
	{
		// When run as a task, hands this cell to the owning aquarium.
		aquarium.onCellTask(this);
	}
	
	public int getProfit()
	{
		return aquarium.calculateProfit(this);
	}
	
	public int getAdultSpeciesCount()
	{
		// Example: a male and a female give 2, a male alone gives 1; babies are not counted.
		return (male.getBoolean()?1:0) + (female.getBoolean()?1:0);
	}
	
	public boolean isBabyReady()
	{
		return babyState.is(AquaCellBabyState.READY);
	}
	
	public boolean isBabyFeeding()
	{
		return babyState.is(AquaCellBabyState.FEEDING);
	}
	
	public boolean isBabyGrowing()
	{
		return babyState.is(AquaCellBabyState.GROWING);
	}
	
	@Override
	public void reset()
	{
		super.reset();
		aquarium = null;
		purchased.reset();
		species = null;
		
		male.reset();
		female.reset();

		baby.reset();
		babyFeedValue = 0;
		
		addFromShopEnabled.reset();
		addFromWarehouseEnabled.reset();
		addFromLabEnabled.reset();
		
		// Detaches the speedup and cancels any pending grow task so a pooled cell doesn't keep
		// timers.
		babyGrowTaskSpeedup.unbindSafe();
		cancelBabyGrowTask();
	}

	public void cancelBabyGrowTask() {
		if (babyGrowTask != null) {
			babyGrowTask = SystemTimeTask.cancelSafe(babyGrowTask);
		}
	}

	public boolean hasTwoAdultSpecies() {
		// Requires both holders to be non-null and set to true.
		return male.isNotNull() && female.isNotNull() && containsSpecies(SpeciesType.MALE) && containsSpecies(SpeciesType.FEMALE);
	}

	@Override
	public String getId() {
		// Cells without a species share the id "emptyCell".
		return species == null ? "emptyCell" : species.getId();
	}
}
