/*
 * Tracks a pet's wish to play as a state plus a system timer. When the timer fires, exec moves to
 * the next PetGameWishState and setPetGameWish restarts the timer for that state's configured
 * minutes, then refreshes the pet's happiness task. addPetGameWishTime walks the state back by
 * banked minutes.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class PetGameWish extends PetNeeds
{

	public final Holder<PetGameWishState> gameWishState = LangHelper.holder();

	public final SystemTimeTaskWrapper gameWishTask = new SystemTimeTaskWrapper()
	{
		@Override
		public void exec()
		{
			PetGameWishState gameWishStateNew = ArrayUtils.nextSafe(gameWishState.get(), null, PetGameWishState.values());
			setPetGameWish(gameWishStateNew);
		}
	};

	private int getMaxStateChangeTime(PetGameWishState city)
	{
		return city == null ? 0 : ArrayUtils.safeGet(getModel().info.timePetGameWish, city.ordinal(), 0);
	}

	private void setPetGameWish(PetGameWishState state, int delta)
	{
		gameWishState.set(state);
		// Cancelling before scheduling keeps a single timer; a delta of 0 or less leaves no timer,
		// so the state stays until set again.
		gameWishTask.cancel();
		if (delta > 0)
		{
			gameWishTask.scheduleAfter(getModel().pets.getZoo().systemTimeTaskManager, delta * 60 * 1000L);
		}
		getModel().refreshHappinesTask();
	}

	public void addPetGameWishTime(long prevGameWishMinutes)
	{
		SystemTimeTask currentTask = gameWishTask.task.get();
		float currentTaskTimeLeft = currentTask == null ? 0 : currentTask.getManagedTimeLeft();
		currentTaskTimeLeft = Math.max(0, currentTaskTimeLeft);
		// Total minutes to absorb, truncated. E.g. with durations {10,20,30,40}, WANTS_PLAY, 300
		// left (5 after dividing by 60) and 30 banked give 35; the loop spends 30 to reach
		// DO_NOT_MIND_PLAY, 5 is not above 20, so a 5-minute timer starts.
		long totalTime = (long) (prevGameWishMinutes + (currentTaskTimeLeft / 60));
		
		long newCityTime;
		
		// Each pass spends one full state duration and steps to the previous state, stopping at
		// the first state or when the remainder is not strictly greater.
		for (;;)
		{
			if (gameWishState.get() == ArrayUtils.first(PetGameWishState.values()))
				break;
			
			newCityTime = ArrayUtils.safeGet(getModel().info.timePetGameWish, gameWishState.get().ordinal(), 0);
			
			if (totalTime > newCityTime)
			{
				totalTime -= newCityTime;
				ArrayUtils.setPrev(gameWishState, PetGameWishState.values());
			}
			else
				break;
		}
		 
		
		// The leftover is capped at the current state's duration, so the restarted timer never
		// runs longer than a fresh one.
		newCityTime =  Math.min(ArrayUtils.safeGet(getModel().info.timePetGameWish, gameWishState.get().ordinal(), 0), totalTime);
		
		setPetGameWish(gameWishState.get(), (int) newCityTime);
	}

	public float getHappinessDecreaseCoefficient()
	{
		PetGameWishState gameWishState = this.gameWishState.get();
		return gameWishState == null ? 0 : ArrayUtils.safeGet(getModel().info.decreaseHappinesPerPetWish, gameWishState.ordinal(), 0f);
	}

	@Override
	public float getProgressMax()
	{
		SystemTimeTask task = gameWishTask.getTaskInstance();
		return task == null ? 1 : task.getProgressMax();
	}

	@Override
	public float getProgressMin()
	{
		SystemTimeTask task = gameWishTask.getTaskInstance();
		return task == null ? 0 : task.getProgressMin();
	}

	@Override
	public float getProgressNormal()
	{
		SystemTimeTask task = gameWishTask.getTaskInstance();
		// Without a timer, progress reads full only in REALLY_WANTS_PLAY and empty otherwise.
		return task == null ? (gameWishState.get() == PetGameWishState.REALLY_WANTS_PLAY ? 1 : 0) : task.getProgressNormal();
	}

	@Override
	public float getProgressValue()
	{
		SystemTimeTask task = gameWishTask.getTaskInstance();
		return task == null ? (gameWishState.get() == PetGameWishState.REALLY_WANTS_PLAY ? 1 : 0) : task.getProgressValue();
	}

	public void initTaskCreationTime()
	{
		SystemTimeTask gameWishStateTask = gameWishTask.getTaskInstance();
		if (gameWishStateTask != null)
		{
			int gameWishStateMaxTime = getMaxStateChangeTime(this.gameWishState.get());
			// Back-dates created so it lies the current state's full duration, in milliseconds,
			// before getTime().
			gameWishStateTask.created = gameWishStateTask.getTime() - gameWishStateMaxTime * 60 * 1000L;
		}
	}

	@Override
	public void onUnbind(Pet source)
	{
		super.onUnbind(source);
		gameWishState.reset();
		gameWishTask.cancel();
	}

	public void setPetGameWish(PetGameWishState state)
	{
		setPetGameWish(state, getMaxStateChangeTime(state));
	}

}
