/*
 * An enabled island in Energy's registry, keyed by its IslandType. getEventRemainingTime gives the
 * seconds left on the event tied to that island: the current island event's timeout for island0,
 * or island1Event's task for island1. It returns NaN when no such event is active, and it also
 * updates timerVisible. goToIsland asks the player to load the island. energy and islandType must
 * be set first, through init or directly as Energy.setIslandEnabled does.
 */
package com.cm.gfarm.api.zoo.model.islands.energy;

import com.cm.gfarm.api.zoo.model.events.island.IslandEvent;
import com.cm.gfarm.api.zoo.model.islands.IslandType;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class IslandSlot 
implements IdAware<IslandType> 
{

	public Energy energy;
	public IslandType islandType;
	
	public MBooleanHolder timerVisible = LangHelper.booleanHolder();
	
	public void init(IslandType islandType, Energy energy) {
		this.islandType = islandType;
		this.energy = energy;
		
		timerVisible.setBoolean(!Float.isNaN(getEventRemainingTime()));
	}

	public float getEventRemainingTime() {
		float seconds;
		switch (islandType) {
		case island0:
			seconds = (energy.getZoo().events.currentEvent.get() instanceof IslandEvent) ? energy.getZoo().events.timeout.getTimeLeftSec() : Float.NaN;
			break;
		case island1:
			seconds = energy.getZoo().island1Event.isActive() ? energy.getZoo().island1Event.task.getTimeLeftSec() : Float.NaN;
			break;
		default:
			seconds = Float.NaN;
			break;
		}
		
		timerVisible.setBoolean(!Float.isNaN(seconds));
		
		return seconds;
	}
	
	public void goToIsland() {
		energy.getZoo().player.loadIsland(islandType);
	}
	
	@Override
	public IslandType getId() {
		return islandType;
	}
	
}
