/*
 * Finds the unit or statik a step should act on. applyParameter collects the filter and comparator
 * parameters. findUnit and findStatik return a cached target; otherwise they search the registries
 * with the filters in their given order, and failing that fall back to the last target an earlier
 * step stored in goToUtil. The held unit is watched through its remove listeners, and its removal
 * clears the cache and the shared last unit and completes the step. onStop and onCleanUp dispose
 * the filters and drop the targets, so each run searches afresh.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.gotoutil.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zooview.impl.gotoutil.comparator.LowestRarityComparator;
import com.cm.gfarm.api.zooview.impl.gotoutil.comparator.UnitComparator;
import com.cm.gfarm.api.zooview.impl.gotoutil.filter.Filter;

import java.util.Iterator;

import lorvario.common.api.unit.model.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryView;

/**
 * A step that operates on units.
 * It has some general parameters like filter.
 * If unit specified filter will not be applied.
 * If unit is not specified then all units will be considered
 */
public abstract class UnitBasedStep extends PausableStep {

    protected static final String PARAM_NAME_FILTER = "filter";
    protected static final String PARAM_NAME_COMPARATOR = "best";

    private Unit unit;
    private Statik statik;
    private UnitComparator unitComparator;

    /**
     * Tried in the order they were added; the first filter that accepts anything decides the
     * result.
     */
    protected final Array<Filter> filters = new Array<Filter>();
    
    /**
     * Subscribed, through setUnit, only to the unit currently held.
     */
    private Callable.CP<Unit> unitRemoveListener = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            setUnit(null);
            mySequence.goToUtil.setLastFoundUnit(null);
            mySequence.goToUtil.stepComplete(UnitBasedStep.this);
        }
    };

    @Override
	public boolean applyParameter(String key, String value, Object model) {
    	// Each filter parameter adds another filter. A value the filter parser rejects disposes
    	// and clears all filters collected so far and fails the parameter.
    	if(PARAM_NAME_FILTER.equals(key)){
    		Filter filter = mySequence.goToUtil.filterParser.getFilter(value);
    		if(filter==null){
    			clearUnitFilters();
    			return false;
    		}
    		filters.add(filter);
    	} else if(PARAM_NAME_COMPARATOR.equals(key)){
        	// Any other comparator name fails the parameter without reaching super.
        	if("closestToViewportCenter".equals(value)){
        		unitComparator = ClosestToViewportCenterComparator.INSTANCE;
        	} else if("lowestRarity".equals(value)){
        		unitComparator = LowestRarityComparator.INSTANCE;
        	} else {
                return false;
            }
        }
		return super.applyParameter(key, value, model);
	}

    @Override
	public void onStop() {
		super.onStop();
		clearUnitFilters();
	}

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        clearUnitFilters();
        setUnit(null);
        setStatik(null);
    }

    /**
     * Also drops the comparator and the held unit, which unsubscribes the remove listener.
     */
    private void clearUnitFilters() {
		for (Filter filter : filters) {
			filter.dispose();
		}
		filters.clear();
		unitComparator = null;
		setUnit(null);
	}	
    
    /**
     * Moves the remove listener from the previous unit to the new one. Only a non-null unit
     * updates the shared last found unit, so setUnit(null) leaves it in place.
     */
    protected void setUnit(Unit unit) {
        if (this.unit != null) {
            this.unit.removeListeners().remove(unitRemoveListener);
        }
        if (unit != null) {
            unit.removeListeners().add(unitRemoveListener);
            mySequence.goToUtil.setLastFoundUnit(unit);
        }
        this.unit = unit;
    }

    protected void setStatik (Statik statik) {
        if (statik != null) {
            mySequence.goToUtil.setLastFoundStatik(statik);
        }
        this.statik = statik;
    }

    protected Unit findUnit() {
        Unit u;
        // The cached unit wins, so a found target stays fixed for the step even if the filters
        // would now match another unit.
        if (this.unit != null) {
            u = this.unit;
        } else {
            u = findUnitByParameters();
            if(u==null){
            	// The fallback lets a step reuse the unit found by an earlier step when it has no
            	// filters of its own or they match nothing.
            	u = mySequence.goToUtil.getLastFoundUnit();
            }
            // Caches and subscribes to the result; when it is null, the next call searches again.
            setUnit(u);
        }
        return u;
    }

    protected Statik findStatik() {
    	Statik s;
    	if (this.statik != null) {
    		s = this.statik;
        } else {
        	s = findStatikByParameters();
        	if (s == null) {
        		s = mySequence.goToUtil.getLastFoundStatik();
        	}
        	setStatik(s);
        }
        return s;
    }
    
    /**
     * True if at least one filter accepts the unit; false when there are no filters.
     */
    protected boolean isUnitAcceptedByAnyFilter(Unit unit){
    	boolean rc = false;
    	for(Filter filter:filters){
    		if(filter.accept(unit)){
    			rc = true;
    			break;
    		}
    	}
    	return rc;
	}
    
    protected Unit findUnitByParameters() {
        RegistryView<Unit> units = mySequence.goToUtil.getModel().getModel().getUnitManager().getUnits();
    	Unit selected = null;
    	// The comparator is bound to goToUtil only for this search and unbound after it.
    	if(unitComparator!=null && !unitComparator.isBound()){
    		unitComparator.bind(mySequence.goToUtil);
    	}
    	// With no filters the loop does not run and null is returned.
    	L1: for(Filter filter:filters){
    		Iterator<Unit> iterator = units.iterator();
    		while(iterator.hasNext()){
    			Unit unit = iterator.next();
    			if(!filter.accept(unit)){
	    			continue;
	    		}
	    		// Without a comparator, the first accepted unit is taken and the registry iterator
	    		// is ended through terminateIterator, since the loop is left early.
	    		if(unitComparator==null){
	    			selected = unit;
	    			units.terminateIterator(iterator);
	    			break L1;
	    		}
	    		if(selected == null){
	    			selected = unit;
	    			continue;
	    		}
	    		// A candidate replaces the current pick only when it compares greater, so on a tie
	    		// the earlier unit stays. With filters A and B, where A accepts nothing and B
	    		// accepts u1 and then u2, which ranks higher, the result is u2.
	    		int cmp = unitComparator.compare(unit, selected);
	    		if(cmp>0){
	    			selected = unit;
	    		}
    		}
    		// Later filters are tried only when this one accepted nothing.
    		if(selected!=null){
    			break;
    		}
    	}
    	if(unitComparator!=null && unitComparator.isBound()){
    		unitComparator.unbind();
    	}
    	return selected;
    }
    
    /**
     * Same search as <code>findUnitByParameters()</code>, but over the zoo statiks.
     */
    protected Statik findStatikByParameters() {
    	RegistryView<Statik> statics = mySequence.goToUtil.getModel().getZoo().getStatiks().getStatiks();
    	Statik selected = null;
    	if(unitComparator!=null && !unitComparator.isBound()){
    		unitComparator.bind(mySequence.goToUtil);
    	}
    	// Mirrors the unit search, with the same first-filter-wins order and tie rule, and applies
    	// the same comparator to statiks.
    	L1: for(Filter filter:filters){
    		Iterator<Statik> iterator = statics.iterator();
    		while(iterator.hasNext()){
    			Statik statik = iterator.next();
    			if(!filter.accept(statik)){
	    			continue;
	    		}
	    		if(unitComparator==null){
	    			selected = statik;
	    			statics.terminateIterator(iterator);
	    			break L1;
	    		}
	    		if(selected == null){
	    			selected = statik;
	    			continue;
	    		}
				int cmp = unitComparator.compare(statik, selected);
	    		if(cmp>0){
	    			selected = statik;
	    		}
    		}
    		if(selected!=null){
    			break;
    		}
    	}
    	if(unitComparator!=null && unitComparator.isBound()){
    		unitComparator.unbind();
    	}
    	return selected;
    }

    @Override
	public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString());
		buf.append(", unitSearch=(");
		for (Filter filter : filters) {
			buf.append("filter='").append(filter.toString()).append("',");
		}
		if (unitComparator != null) {
			buf.append("comparator=" + unitComparator.toString());
		}
		buf.append("), unit=");
        if (unit == null) {
            buf.append("NULL");
		} else {
			// Shows the unit as its ref followed by its id in parentheses.
			buf.append(unit.getRef()).append('(').append(unit.getId()).append(')');
		}
        return buf.toString();
    }
	
}
