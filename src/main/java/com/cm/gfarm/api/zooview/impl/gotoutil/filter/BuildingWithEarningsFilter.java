package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import lorvario.common.api.unit.model.Unit;

public class BuildingWithEarningsFilter extends Filter
{

	@Override
	public void dispose()
	{
	}
	
	/**
	 * Matches only a building whose profit exists and is completed. Buildings without a profit,
	 * and non-building units, give false.
	 */
	@Override
	public boolean accept(Unit unit)
	{
		boolean result = false;
		if(unit.containsComponent(Building.class)){
			Building building = unit.get(Building.class);
			Profit profit =  building.findProfit();
			//checking existance of profit object in building's profits (==earnings)
			if(profit!=null){
				//finally checking whether it is ready to be collected
				result = profit.completed.getBoolean();
			}
		}
		return result;
	}
}
