/*
 * Caches the Decoration component of the bound unit between onBind and onUnbind. getDecoration()
 * returns null while the selection is unbound.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl.selection;

import com.cm.gfarm.api.zoo.model.buildings.DecorationSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Decoration;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;

import lorvario.common.api.unit.model.Unit;

public class DecorationSelectionImpl extends UnitSelectionImpl implements DecorationSelection {

    private Decoration decoration;

    @Override
    public void onBind(Unit model) {
        super.onBind(model);
        // Assumes the bound unit has a Decoration component.
        decoration = model.get(Decoration.class);
    }

    @Override
    public void onUnbind(Unit model) {
        super.onUnbind(model);
        decoration = null;
    }

    @Override
    public Decoration getDecoration() {
        return decoration;
    }

}
