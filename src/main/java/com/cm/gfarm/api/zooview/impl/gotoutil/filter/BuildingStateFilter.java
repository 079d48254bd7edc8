/*
 * Matches units that carry a Building component whose current state equals the BuildingState named
 * by the filter argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;

import lorvario.common.api.unit.model.Unit;

public class BuildingStateFilter extends Filter
{

	private BuildingState buildingState;
	

	@Override
	public void dispose()
	{
		buildingState = null;
	}

	@Override
	public boolean setArgument(String argument)
	{
		boolean result = false;
		try{
			// valueOf needs the exact constant name, case included; an unknown name leaves the
			// previous state in place and returns false.
			buildingState = BuildingState.valueOf(argument);
			result = true;
		}catch(IllegalArgumentException e){
			//fail gracefully 
		}
		return result;
	}

	
	@Override
	public boolean accept(Unit unit)
	{
		boolean result = false;
		if(unit.containsComponent(Building.class)){
			Building building = unit.get(Building.class);
			// Enum constants are compared by identity; before any argument is set buildingState is
			// null, so only a building with a null state would match.
			if(building.state.get() == buildingState){
				result = true;
			}
		}
		return result;
	}
}
