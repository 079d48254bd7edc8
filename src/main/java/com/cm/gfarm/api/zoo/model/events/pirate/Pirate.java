/*
 * Holds the state of a pirate visitor unit: its info, state holder, next action time, current
 * action, action count and unit timer.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class Pirate extends ZooUnitComponent {
    public VisitorInfo info;
    public final Holder<PirateState> state = Holder.Impl.create();
    public float nextActionTime;
    public String action;
    public int actionCount;

    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

    /**
     * Clears every field, the state holder and the task before the base reset, so a pooled
     * instance starts empty.
     */
    @Override
    public void reset() {
        info = null;
        nextActionTime = 0;
        action = null;
        actionCount = 0;
        state.reset();
        task.reset();

        super.reset();
    }

}
