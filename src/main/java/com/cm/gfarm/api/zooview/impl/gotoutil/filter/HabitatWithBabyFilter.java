/*
 * Matches units that have a Habitat component with a baby species currently set; the filter takes
 * no argument and keeps no state.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.model.Unit;

public class HabitatWithBabyFilter extends Filter
{

	@Override
	public void dispose()
	{
	}
	
	@Override
	public boolean accept(Unit unit)
	{
		boolean result = false;
		if(unit.containsComponent(Habitat.class)){
			Habitat habitat = unit.get(Habitat.class);
			if(habitat.babySpecies.get()!=null){
				result = true;
			}
		}
		return result;
	}
}
