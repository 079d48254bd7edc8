/*
 * Matches a unit or statik whose id equals the argument string exactly, including case.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.model.Unit;
import lorvario.util.lang.StringHelper;

public class UnitTypeFilter extends Filter {

	protected String unitType;

	@Override
	public void dispose() {
		unitType = null;
	}	
	
	@Override
	public boolean setArgument(String keyword) {
		unitType = keyword;
		return !StringHelper.isEmpty(unitType);
	}

	@Override
	public boolean accept(Unit unit) {
		return unit.getId().equals(unitType);
	}

	@Override
	public boolean accept(Statik statik) {
		return statik.info.id.equals(unitType);
	}
	
}
