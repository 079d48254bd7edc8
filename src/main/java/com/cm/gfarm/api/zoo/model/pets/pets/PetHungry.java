/*
 * Tracks a pet's hunger as a state plus a system timer; each firing moves to the next
 * PetHungryState and restarts the timer for that state's minutes from info.timePetHungry. Every
 * state change refreshes the pet's happiness task, and addPetHungryTime rewinds hunger by banked
 * minutes.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class PetHungry extends PetNeeds
{

	public final Holder<PetHungryState> hungryState = LangHelper.holder();

	public final SystemTimeTaskWrapper hungryTask = new SystemTimeTaskWrapper()
	{
		@Override
		public void exec()
		{
			PetHungryState hungryStateNew = ArrayUtils.nextSafe(hungryState.get(), null, PetHungryState.values());
			setPetHungry(hungryStateNew);
		}
	};

	/**
	 * Null or a missing table entry yields 0 minutes, which setPetHungry treats as no timer.
	 */
	private int getMaxStateChangeTime(PetHungryState city)
	{
		return city == null ? 0 : ArrayUtils.safeGet(getModel().info.timePetHungry, city.ordinal(), 0);
	}

	private void setPetHungry(PetHungryState state, int delta)
	{
		hungryState.set(state);
		hungryTask.cancel();
		
		if (delta > 0)
		{
			// Minutes become milliseconds; the long factor keeps the final product in long
			// arithmetic.
			hungryTask.scheduleAfter(getModel().pets.getZoo().systemTimeTaskManager, delta * 60 * 1000L);
		}
		getModel().refreshHappinesTask();
	}

	public void addPetHungryTime(long prevHungryMinutes)
	{
		SystemTimeTask currentTask = hungryTask.task.get();
		float currentTaskTimeLeft = currentTask == null ? 0 : currentTask.getManagedTimeLeft();
		currentTaskTimeLeft = Math.max(0, currentTaskTimeLeft);
		// Example with durations {5,15,25,35}: REALLY_HUNGRY, 600 left (10 after dividing by 60)
		// and 40 banked make 50; the loop spends 35 to reach HUNGRY, 15 is not above 25, so a
		// 15-minute timer starts in HUNGRY.
		long totalTime = (long) (prevHungryMinutes + (currentTaskTimeLeft / 60));
		
		long newCityTime;
		
		for (;;)
		{
			// The first state is the floor; the walk never steps below it even if minutes remain.
			if (hungryState.get() == ArrayUtils.first(PetHungryState.values()))
				break;
			
			newCityTime = ArrayUtils.safeGet(getModel().info.timePetHungry, hungryState.get().ordinal(), 0);
			
			if (totalTime > newCityTime)
			{
				totalTime -= newCityTime;
				ArrayUtils.setPrev(hungryState, PetHungryState.values());
			}
			else
				break;
		}
		 
		
		// Any remainder beyond the reached state's duration is dropped.
		newCityTime =  Math.min(ArrayUtils.safeGet(getModel().info.timePetHungry, hungryState.get().ordinal(), 0), totalTime);
		
		setPetHungry(hungryState.get(), (int) newCityTime);		
	}

	public float getHappinessDecreaseCoefficient()
	{
		PetHungryState hungryState = this.hungryState.get();
		// Reads the per-state happiness penalty by ordinal, 0 without a state.
		return hungryState == null ? 0 : ArrayUtils.safeGet(getModel().info.decreaseHappinesPerPetHungry, hungryState.ordinal(), 0f);
	}

	@Override
	public float getProgressMax()
	{
		SystemTimeTask task = hungryTask.getTaskInstance();
		return task == null ? 1 : task.getProgressMax();
	}

	@Override
	public float getProgressMin()
	{
		SystemTimeTask task = hungryTask.getTaskInstance();
		return task == null ? 0 : task.getProgressMin();
	}

	@Override
	public float getProgressNormal()
	{
		SystemTimeTask task = hungryTask.getTaskInstance();
		return task == null ? (hungryState.get() == PetHungryState.REALLY_HUNGRY ? 1 : 0) : task.getProgressNormal();
	}

	@Override
	public float getProgressValue()
	{
		SystemTimeTask task = hungryTask.getTaskInstance();
		return task == null ? (hungryState.get() == PetHungryState.REALLY_HUNGRY ? 1 : 0) : task.getProgressValue();
	}

	public void initTaskCreationTime()
	{
		SystemTimeTask hungryStateTask = hungryTask.getTaskInstance();
		if (hungryStateTask != null)
		{
			int hungryStateMaxTime = getMaxStateChangeTime(this.hungryState.get());
			// Sets created to getTime() minus the full duration of the current state, so the two
			// are exactly that many minutes apart.
			hungryStateTask.created = hungryStateTask.getTime() - hungryStateMaxTime * 60 * 1000L;
		}
	}

	@Override
	public void onUnbind(Pet source)
	{
		super.onUnbind(source);
		hungryState.reset();
		hungryTask.cancel();
	}

	public void setPetHungry(PetHungryState state)
	{
		setPetHungry(state, getMaxStateChangeTime(state));
	}
	
}
