/*
 * Matches units that hold a component of the class stored in component.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;

public class ContainsComponentFilter extends Filter {

    /**
     * Public because setArguments takes no text argument; cleared on dispose.
     */
    public Class<? extends AbstractUnitComponent> component;

    @Override
    public void dispose() {
        super.dispose();
        component = null;
    }

    @Override
    public boolean setArguments(String argument) {
        // Always reports failure, so a script argument cannot configure this filter.
        return false;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        return unit.containsComponent(component);
    }

}
