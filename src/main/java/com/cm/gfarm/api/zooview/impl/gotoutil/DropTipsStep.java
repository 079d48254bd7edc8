/*
 * Uses the unit found by the step: a visitor gets a tip created toward NW and the step completes,
 * while any other unit completes the step with no tip.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.unit.model.Unit;
import lorvario.util.math.Dir;

public class DropTipsStep extends UnitBasedStep {

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.dropTips;
    }


    @Override
    public boolean onStart() {
        if (!super.onStart()) return false;

        Unit unit = findUnit();
        if (unit != null) {
            if (unit.containsComponent(Visitor.class)) {
                mySequence.goToUtil.getZoo().getTips().createTip(unit.get(Visitor.class), Dir.NW);
            }
            mySequence.goToUtil.stepComplete(this);
            return true;
        }

        // If no unit is found, the step does not start.
        return false;
    }
}
