/*
 * Per-unit data that ReindeerController reads and writes: the current phase, the spawning visitor
 * info, the task that ends actions, and the current action id and count.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class Reindeer extends ZooUnitComponent {

    public final Holder<ReindeerState> state = Holder.Impl.create();
    public VisitorInfo info;
    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);
    /**
     * Unit time before which a finished path leads to another walk instead of an action.
     */
    public float nextActionTime;
    public String action;
    public int actionCount;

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
