/*
 * Tracks a pet's sleep state with a system timer that cycles through PetSleepState, wrapping after
 * the last state. setSleepState schedules the next step from the state's configured minutes,
 * stores the state, refreshes happiness, grants rewards on waking and saves the pets.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class PetSleep extends PetNeeds
{

	public final Holder<PetSleepState> sleepState = LangHelper.holder();

	public final SystemTimeTaskWrapper stateTask = new SystemTimeTaskWrapper()
	{
		@Override
		public void exec()
		{
			PetSleepState petState = ArrayUtils.cyclicNext(sleepState.get(), PetSleepState.values());
			setSleepState(petState);
		}
	};

	public float getHappinessDecreaseCoefficient()
	{
		return sleepState.get() == null ? 0 : ArrayUtils.safeGet(getModel().info.decreaseHappinesPerPetState, sleepState.get().ordinal(), 0f);
	}

	@Override
	public float getProgressMax()
	{
		SystemTimeTask task = stateTask.getTaskInstance();
		return task == null ? 1 : task.getProgressMax();
	}

	@Override
	public float getProgressMin()
	{
		SystemTimeTask task = stateTask.getTaskInstance();
		return task == null ? 0 : task.getProgressMin();
	}

	@Override
	public float getProgressNormal()
	{
		SystemTimeTask task = stateTask.getTaskInstance();
		// Without a timer, progress shows full only for SLEEPY.
		return task == null ? (sleepState.get() == PetSleepState.SLEEPY ? 1 : 0) : task.getProgressNormal();
	}

	@Override
	public float getProgressValue()
	{
		SystemTimeTask task = stateTask.getTaskInstance();
		return task == null ? (sleepState.get() == PetSleepState.SLEEPY ? 1 : 0) : task.getProgressValue();
	}

	@Override
	public void onUnbind(Pet source)
	{
		super.onUnbind(source);
		sleepState.reset();
		stateTask.cancel();
	}

	public void petSpeepStateChange(Pet pet, PetSleepState currentPetSleepState, PetSleepState previousPetSleepState) {
		// Rewards apply only on a direct SLEEP to ACTIVE change; at max level the experience goes
		// to the player as XP, otherwise to the pet, and tokens are granted either way.
		if(currentPetSleepState == PetSleepState.ACTIVE && previousPetSleepState == PetSleepState.SLEEP) {
			if(pet.isPetMaxLevel())
				getModel().pets.getZoo().getResources().add(IncomeType.petSleepXpBonus, pet, ResourceType.XP, pet.getSleepRewardPlayerExperience());
			else 
				pet.addExperience(pet.getSleepRewardPetExperience());
			
			getModel().pets.getZoo().getResources().add(IncomeType.petSleepTokenBonus, pet, ResourceType.TOKEN, pet.getSleepRewardTokens());
		}
	}

	public void setSleepState(PetSleepState state)
	{
		// With no state yet the previous state equals the new one, so the first assignment never
		// counts as waking.
		PetSleepState previousPetSleepState = LangHelper.nvl(sleepState.get(), state);
		int delta = ArrayUtils.safeGet(state.ordinal(), getModel().info.timePetState, 0);
		// A duration of 0 or less cancels the timer, leaving the pet in this state until set from
		// outside.
		if (delta > 0)
		{
			stateTask.scheduleAfter(getModel().pets.getZoo().systemTimeTaskManager, delta * 60 * 1000L);
		}
		else
		{
			stateTask.cancel();
		}
		// Saving runs last, after the state, happiness refresh and rewards are applied.
		sleepState.set(state);
		getModel().refreshHappinesTask();
		petSpeepStateChange(getModel(), state, previousPetSleepState);
		getModel().pets.save();
	}

}
