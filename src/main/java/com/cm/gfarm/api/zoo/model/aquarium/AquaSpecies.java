/*
 * An aquarium species that can wait for a delay before fading in: beforeFadeIn is true while a
 * time task from the unit's manager runs and is cleared when the task fires. It flips by toggling
 * its flag, and isBaby is always false.
 */
package com.cm.gfarm.api.zoo.model.aquarium;

import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.value.MBooleanHolder;

public class AquaSpecies
	extends SpeciesBase
{
	public float beforeFadeInDuration;
	public final MBooleanHolder beforeFadeIn = new MBooleanHolder();
	public transient AquaCell cell;
	private TimeTask beforeFadeInTask;
	
	@Override
	public void reset()
	{
		super.reset();

		cell = null;
		
		// The flag is only reset here when a delay task was still pending.
		if (beforeFadeInTask != null) {
			Task.cancelSafe(beforeFadeInTask);
			beforeFadeInTask = null;
			beforeFadeIn.reset();
		}
		beforeFadeInDuration = 0;
	}

	
	public void setBeforeFadeIn(float duration)
	{
		// Cancels a pending delay first, so only one task can clear the flag.
		if (beforeFadeInTask != null) {
			beforeFadeInTask = Task.cancelSafe(beforeFadeInTask);
			beforeFadeIn.setFalse();
		}
		
		beforeFadeInDuration = duration;
		beforeFadeIn.setTrue();
		// The delay is passed as it stands to the time task manager.
		beforeFadeInTask = unit.getManager().getTimeTaskManager().addAfter(startFadeIn, duration);
	}

	private Runnable startFadeIn = new Runnable() {
		
		@Override
		public void run() {
			// Fires when the delay ends, marking the species as ready to fade in.
			beforeFadeInTask = null;
			beforeFadeIn.setFalse();
		}
		
	};
	
	@Override
	public void flip() {
		flipped.setBoolean(!flipped.getBoolean());
	}


	@Override
	public boolean isBaby() {
		return false;
	}	

}
