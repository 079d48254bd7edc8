/*
 * Unit component holding the character's config, state, last chosen action and idle ids, next
 * action time, and a timed task.
 */
package com.cm.gfarm.api.zoo.model.easter.humptyDumpty;

import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class HumptyDumpty extends ZooUnitComponent {

    public HumptyDumptyInfo info;
    /**
     * Unit time at or after which the sit state switches to an action.
     */
    public float nextActionTime;
    public String action;
    public String idle;
    public final Holder<HumptyDumptyState> state = Holder.Impl.create();

    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

    @Override
    public void reset() {
        // Clears every field to its default before the base reset runs.
        info = null;
        nextActionTime = 0f;
        action = null;
        idle = null;
        state.reset();
        task.reset();
        super.reset();
    }
}
