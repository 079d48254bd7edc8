/*
 * Links a zoo unit to its Pet and fires the pet-selected event through the unit's manager. The
 * nested enum maps need states to bubble priorities and picks the one to show.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.context.annotations.Configured;

public class PetUnit extends ZooUnitComponent
{

	@Configured
	public Pet pet;

	public void petSelected()
	{
		out("PetUnit.petSelected");
		unit.getManager().fireEvent(ZooEventType.petSelected, pet);
	}

	public static enum PetBubblePriority
	{
		petWishFood(1, PetHungryState.HUNGRY),
		petWishFoodReally(2, PetHungryState.REALLY_HUNGRY),
		petWishPlay(1, PetGameWishState.WANTS_PLAY),
		petWishPlayReally(2, PetGameWishState.REALLY_WANTS_PLAY),
		petWishSleepReally(3, PetSleepState.SLEEPY),
		/**
		 * NONE links to a fresh object no state can equal, and its minimum priority loses to every
		 * real entry.
		 */
		NONE(Integer.MIN_VALUE, new Object());

		public final int priority;

		private Object link;

		private PetBubblePriority(int priority, Object link)
		{
			this.priority = priority;
			this.link = link;
		}

		public static PetBubblePriority find(Pet pet)
		{
			PetBubblePriority gameWishPriority = find(pet.petGameWish.gameWishState.get());
			PetBubblePriority hungryPriority = find(pet.petHungry.hungryState.get());
			PetBubblePriority sleepPriority = find(pet.petSleep.sleepState.get());

			// Strict comparisons make ties go to sleep, then hunger, then play. E.g.
			// REALLY_WANTS_PLAY (2), HUNGRY (1) and ACTIVE (NONE) give petWishPlayReally.
			if (gameWishPriority.priority > hungryPriority.priority)
			{
				hungryPriority = gameWishPriority;
			}

			if (hungryPriority.priority > sleepPriority.priority)
			{
				sleepPriority = hungryPriority;
			}

			return sleepPriority;
		}

		public static PetBubblePriority find(Object link)
		{
			for (PetBubblePriority b : values())
			{
				// Identity comparison suits enum constants; a null or unmatched state returns
				// NONE.
				if (b.link == link)
					return b;
			}
			return NONE;
		}

		public static PetBubblePriority find(String str)
		{
			for (PetBubblePriority b : values())
			{
				if (b.name().equals(str))
					return b;
			}
			return NONE;
		}
	};
}
