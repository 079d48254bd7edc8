/*
 * Sleep stages in declaration order, which the sleep timer steps through; ordinals index the
 * per-state happiness penalty table, and each predicate tests one constant.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum PetSleepState
{
	ACTIVE, TIRED, SLEEPY, SLEEP, DORMANT;

	public final boolean isActive()
	{
		return this == ACTIVE;
	}

	public final boolean isDeepSleep()
	{
		return this == SLEEP;
	}

	public final boolean isDormant()
	{
		return this == DORMANT;
	}

	public final boolean isSleepy()
	{
		return this == SLEEPY;
	}

	public final boolean isTired()
	{
		return this == TIRED;
	}
}
