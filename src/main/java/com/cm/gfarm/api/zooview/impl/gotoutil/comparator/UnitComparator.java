/*
 * Abstract ordering, bindable to a GoToUtil, that subclasses define separately for units and for
 * statiks, with a compare method for each.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.comparator;

import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;

import lorvario.common.api.unit.model.Unit;
import lorvario.util.lang.Bindable;

public abstract class UnitComparator extends Bindable.Impl<GoToUtil> {

    public abstract int compare(Unit o1, Unit o2);
    public abstract int compare(Statik s1, Statik s2);
    
}
