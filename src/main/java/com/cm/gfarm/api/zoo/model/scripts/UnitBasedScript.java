/*
 * Base for scripts that pick a unit, statik or obstacle in the zoo by parsed search parameters.
 * These are filters, a chain of comparators, a fixed unit id, and nested scripts kept for when
 * nothing is found. applyParameter builds them through the parser's filter and comparator parsers,
 * and through ScriptParser itself for the nested scripts. The find methods treat the filters as a
 * priority list and, when a comparator is set, keep the best match of the first filter that
 * matches anything. dispose releases every parsed part.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparator;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import java.util.Iterator;
import java.util.StringTokenizer;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.registry.RegistryView;

public abstract class UnitBasedScript extends Script {
	
	protected final static String PARAM_NAME_FILTER = "filter";
	protected final static String PARAM_NAME_COMPARATOR = "best";
	protected final static String PARAM_NAME_NO_UNIT = "nounit";
	protected final static String PARAM_NAME_UNIT_REF = "ref";
	
	/**
	 * Tried in order; an earlier filter with any match shadows the later ones.
	 */
	public final Array<Filter> filters = new Array<Filter>(2);
	/**
	 * Head of a comparator chain; later comparators are attached to it rather than stored here.
	 */
	public UnitComparator unitComparator;
	public Array<Script> nounit;
	/**
	 * Unit id for a direct lookup; -1 means search by filters.
	 */
	public int ref = -1;
	
	public Object target = null; 
	
	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		if (PARAM_NAME_FILTER.equals(paramName)) {
			// An unknown filter rejects the parameter, which makes ScriptParser abort.
			Filter filter = scriptParser.filterParser.getFilter(paramValue);
			if (filter == null) {
				return false;
			}
			filters.add(filter);
		} else if (PARAM_NAME_COMPARATOR.equals(paramName)) {
			// "best=a,b" obtains a comparator for a, then one for b, and chains both behind the
			// head.
			StringTokenizer st = new StringTokenizer(paramValue, ",");
			while (st.hasMoreTokens()) {
				String comparatorParamKey = st.nextToken();
				UnitComparator comparator = scriptParser.comparatorParser.obtainUnitComparator(comparatorParamKey);
				if (comparator == null) {
					return false;
				}
				addUnitComparator(comparator);
			}
		} else if (PARAM_NAME_NO_UNIT.equals(paramName)) {
			nounit = new Array<Script>();
			// a leading comma is dropped before parsing the nested scripts
			if (paramValue.startsWith(",")) { 
				paramValue = paramValue.substring(1);
			}
			// The nested scripts are parsed by the same parser into their own list, and the result
			// is returned without passing this parameter to the parent class.
			boolean ok = scriptParser.parseScriptBatch(paramValue, nounit);
			return ok;
		} else if (PARAM_NAME_UNIT_REF.equals(paramName)) {
			// A non-numeric value makes Integer.valueOf throw NumberFormatException.
			ref = Integer.valueOf(paramValue);
		} 
		
		// filter, best and ref also reach the parent class after being handled here.
		return super.applyParameter(paramName, paramValue);
	}

	public void addUnitComparator(UnitComparator comparator) {
		// The first comparator becomes the head, and each later one goes to the head's
		// addNextComparator.
		if (unitComparator == null) {
			unitComparator = comparator;
		} else {
			unitComparator.addNextComparator(comparator);
		}
	}
	
	@Override
	public void dispose() {
		for (Filter f : filters) {
			f.dispose();
		}	
		filters.clear();
		
		if (unitComparator != null) {
			unitComparator.dispose();
			unitComparator = null;
		}
		
		// Each nested script is disposed before the list is dropped.
		if (nounit != null) {
			for (Script s : nounit) {
				s.dispose();
			}
			nounit = null;
		}
		
		super.dispose();
	}
	
	/**
	 * True when at least one filter accepts; with no filters the result is false.
	 */
	public boolean isUnitAcceptedByAnyFilter(Zoo zoo, Unit unit) {
		for (Filter filter : filters) {
			if (filter.accept(zoo, unit)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isObstacleAcceptedByAnyFilter(Zoo zoo, Obstacle obstacle) {
		for (Filter filter : filters) {
			if (filter.accept(zoo, obstacle)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isStatikAcceptedByAnyFilter(Zoo zoo, Statik statik) {
		for (Filter filter : filters) {
			if (filter.accept(zoo, statik)) {
				return true;
			}
		}
		return false;
	}
	
	public Unit findUnitByParameters(Zoo zoo) {
		// A set ref skips the filters and the comparator entirely.
		if (ref != -1) {
			return zoo.unitManager.findUnit(ref);
		}
		
		RegistryView<Unit> units = zoo.unitManager.getUnits();
		
		UnitComparator comparator = unitComparator;
		if (comparator != null) {
			// The comparator holds the zoo only during the search and is set back to null
			// afterwards.
			comparator.setZoo(zoo);
		}	

		Unit result = null;
		
		loop:
		for (Filter filter : filters) {
			// A fresh iterator for each filter, so every filter scans all units.
			Iterator<Unit> iter = units.iterator();
			while (iter.hasNext()) {
				Unit unit = iter.next();
				if (filter.accept(zoo, unit)) {
					if (comparator == null) {
						// When the scan stops early, the iterator is handed back through
						// terminateIterator.
						units.terminateIterator(iter);
						result = unit;
						break loop;
					}
					
					if (result == null) {
						result = unit;
					} else if (comparator.compare(unit, result) > 0) {
						result = unit;
					}
				}
					
			}

			// Once a filter has produced a match, later filters are not consulted; with no filters
			// the result is null.
			if (result != null) {
				break;
			}
		}
		
		if (comparator != null) {
			comparator.setZoo(null);
		}
		
		return result;
	}

	/**
	 * Same search as findUnitByParameters, run over the zoo's statiks and without the ref
	 * shortcut.
	 */
	public Statik findStatikByParameters(Zoo zoo) {
		RegistryView<Statik> statiks = zoo.statiks.statiks;
		
		UnitComparator comparator = unitComparator;
		if (comparator != null) {
			comparator.setZoo(zoo);
		}	

		Statik result = null;
		
		loop:
		for (Filter filter : filters) {
			Iterator<Statik> iter = statiks.iterator();
			while (iter.hasNext()) {
				Statik statik = iter.next();
				if (filter.accept(zoo, statik)) {
					if (comparator == null) {
						statiks.terminateIterator(iter);
						result = statik;
						break loop;
					}
					
					if (result == null) {
						result = statik;
					} else if (comparator.compare(statik, result) > 0) {
						result = statik;
					}
				}
					
			}

			if (result != null) {
				break;
			}
		}
		
		if (comparator != null) {
			comparator.setZoo(null);
		}
		
		return result;
	}
	
	/**
	 * Same search, run over obstacles and also ignoring ref.
	 */
	public Obstacle findObstacleByParameters(Zoo zoo) {
		RegistryView<Obstacle> obstacles = zoo.obstacles.obstacles;
		
		UnitComparator comparator = unitComparator;
		if (comparator != null) {
			comparator.setZoo(zoo);
		}	

		Obstacle result = null;
		
		loop:
		for (Filter filter : filters) {
			Iterator<Obstacle> iter = obstacles.iterator();
			while (iter.hasNext()) {
				Obstacle obstacle = iter.next();
				if (filter.accept(zoo, obstacle)) {
					if (comparator == null) {
						obstacles.terminateIterator(iter);
						result = obstacle;
						break loop;
					}
					
					if (result == null) {
						result = obstacle;
					} else if (comparator.compare(obstacle, result) > 0) {
						result = obstacle;
					}
				}
					
			}

			if (result != null) {
				break;
			}
		}
		
		if (comparator != null) {
			comparator.setZoo(null);
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", unitSearch=(");
		for (Filter filter : filters) {
			sb.append("filter='");
			sb.append(filter.toString());
			sb.append("',");
		}
		if (unitComparator != null) {
			sb.append("comparator=" + unitComparator.toString());
		}
		
		sb.append(')');
		return sb.toString();
	}
}
