/*
 * Drives a pet's wandering from movement events: when a path ends, moveOrIdle picks at random
 * between walking to a random cell and stopping for a random 1 to 10 time units, after which the
 * callback makes the choice again. The pending idle task is kept so unbinding can cancel it.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.math.RectInt;

public class PetMoveController extends BindableImpl<Pet> implements Callable.CP2<Movable, MovableEventType>
{

	TimeTask endActionTask;

	final RectInt _rci = new RectInt();

	@Override
	public void call(Movable movable, MovableEventType event)
	{
		switch (event)
		{
			case movablePathEnd:
				out("MOVE CONTROL " + movable.pos);
				moveOrIdle(movable, movable.getUnit().get(PetUnit.class));
				break;
		}
	}

	public void moveOrIdle(Movable movable, PetUnit petUnit)
	{
		if (petUnit.pet.pets.randomizer.randomBoolean())
		{
			movable.stop();

			float idleTime = ((Pet) model).pets.randomizer.randomFloat(1, 10);

			endActionTask = petUnit.pet.pets.unitManager.getTimeTaskManager().addAfter(endActionCallback, idleTime);
		}
		else
		{
			movable.moveToRandomCell();
		}
	}

	@Override
	public void onUnbind(Pet source)
	{
		super.onUnbind(source);

		if (endActionCallback != null)
		{
			endActionTask = Task.cancelSafe(endActionTask);
			endActionTask = null;
		}
	}

	final Runnable endActionCallback = new Runnable()
	{

		@Override
		public void run()
		{
			// Cleared first because this task has now fired.
			endActionTask = null;
			
			// model is only valid while bound, so a callback firing after unbind ends the loop
			// here.
			if (isBound())
				moveOrIdle(((Pet) model).petUnit.get(Movable.class), ((Pet) model).petUnit);

		}
	};

	DateFormat df = new SimpleDateFormat("hh:mm.sss");
}
