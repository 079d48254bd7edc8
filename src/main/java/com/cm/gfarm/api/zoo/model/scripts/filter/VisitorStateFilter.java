/*
 * Passes visitor units whose current state equals the VisitorState named by the script argument;
 * setArguments resolves the name and dispose clears it.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;

import lorvario.common.api.unit.Unit;

public class VisitorStateFilter extends Filter {

    private VisitorState visitorState;

    @Override
    public void dispose() {
        super.dispose();
        visitorState = null;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // An unknown name throws IllegalArgumentException, leaving the previous state in place
            // and returning false.
            visitorState = VisitorState.valueOf(argument);
            result = true;
        }
        catch (IllegalArgumentException e) {
            // do nothing
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        if (unit.containsComponent(Visitor.class)) {
            Visitor visitor = unit.get(Visitor.class);
            // Enum constants are compared by reference; while no state is set, only visitors whose
            // state holder yields null pass.
            if (visitor.state.get() == visitorState) {
                result = true;
            }
        }
        return result;
    }
}
