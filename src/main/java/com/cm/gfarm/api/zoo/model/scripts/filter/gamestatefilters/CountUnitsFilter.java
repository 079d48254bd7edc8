/*
 * Counts the zoo's units that a nested filter accepts, giving an Integer to set against a number
 * parsed from script text. setArguments builds the nested filter from the argument string through
 * the injected FilterParser. It must succeed before accept is called, because accept uses the
 * filter without a null check. dispose releases the filter before the base class cleans up.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.gamestatefilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zoo.model.scripts.filter.FilterParser;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.registry.Registry;

@Bean
public class CountUnitsFilter extends Criterion {
	
	@Autowired
	public FilterParser filterParser;
	
	/**
	 * Built by setArguments, and null until then or when parsing failed.
	 */
	private Filter unitsFilter;

	@Override
	public void dispose() {
		if (unitsFilter != null) {
			unitsFilter.dispose();
		}
		super.dispose();
	}

	@Override
	public boolean setArguments(String args) {
		unitsFilter = filterParser.getFilter(args);
		// A false result tells the caller that the argument text gave no filter.
		return unitsFilter != null;
	}

	@Override
	public Integer accept(Zoo zoo) {
		Registry<Unit> units = zoo.unitManager.getUnits();
		int count = 0;
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			Object result = unitsFilter.accept(zoo, unit);
			// Only a Boolean true counts, so units returning true, false and null give a count of
			// 1.
			if (result instanceof Boolean && ((Boolean)result).booleanValue()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object parseRawValue(String value) {
		// Integer.valueOf throws NumberFormatException on non-numeric text.
		return Integer.valueOf(value);
	}

}
