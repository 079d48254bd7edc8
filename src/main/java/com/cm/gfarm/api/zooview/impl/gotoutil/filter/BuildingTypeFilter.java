/*
 * Matches units that carry a Building component whose type equals the BuildingType named by the
 * filter argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;

import lorvario.common.api.unit.model.Unit;

public class BuildingTypeFilter extends Filter
{

	private BuildingType buildingType;
	

	@Override
	public void dispose()
	{
		buildingType = null;
	}

	@Override
	public boolean setArgument(String argument)
	{
		boolean result = false;
		try{
			// The argument must be an exact constant name, case included; an unknown name keeps
			// the old type and reports failure by returning false.
			buildingType = BuildingType.valueOf(argument);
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
			// Units without a Building component fail the check above and are rejected.
			if(building.info.type == buildingType){
				result = true;
			}
		}
		return result;
	}
}
