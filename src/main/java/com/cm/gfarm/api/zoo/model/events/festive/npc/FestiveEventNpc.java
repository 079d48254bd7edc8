/*
 * Per-unit component that holds a festive event NPC's visitor info, its state, the current action
 * with its count, and the timer task that ends an action. reset clears every field and both
 * holders before the base reset, so a pooled component starts clean.
 */
package com.cm.gfarm.api.zoo.model.events.festive.npc;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class FestiveEventNpc extends ZooUnitComponent {

    public VisitorInfo info;

    /**
     * Unit time at which a walking NPC starts its next action; at 0 the first walk update starts
     * an action at once.
     */
    public float nextActionTime;
    public String action;
    public int actionCount;
    public final Holder<FestiveEventNpcState> state = Holder.Impl.create();
    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);

    @Override
    public void reset() {
        info = null;
        nextActionTime = 0.0f;
        action = null;
        actionCount = 0;
        
        state.reset();
        task.reset();
        super.reset();
    }    
    
}
