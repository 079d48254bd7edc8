/*
 * Matches units carrying a Habitat component whose habitat type equals the HabitatType named by
 * the filter argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.model.Unit;

public class HabitatTypeFilter extends Filter
{

	protected HabitatType habitatType;
	

	@Override
	public void dispose()
	{
		habitatType = null;
	}

	@Override
	public boolean setArgument(String argument)
	{
		boolean result = false;
		try{
			// The argument must be an exact constant name; an unknown name leaves the field
			// unchanged and makes the call return false.
			habitatType = HabitatType.valueOf(argument);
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
		if(unit.containsComponent(Habitat.class)){
			Habitat habitat = unit.get(Habitat.class);
			// Enum identity comparison, so a null habitatType matches only a habitat whose type is
			// null.
			if(habitat.info.habitatType == habitatType){
				result = true;
			}
		}
		return result;
	}
}
