/*
 * Zoo unit component for a questgiving visitor that holds its visitor info, a state starting at
 * questgiving, a Quests link and a unit time task. reset clears the link and resets the state and
 * task along with the base component.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;

public class Vip extends ZooUnitComponent {

    public VisitorInfo info;
    public final Holder<QuestgiverState> state = Holder.Impl.create(QuestgiverState.questgiving);
    public transient Quests quests;
    public final UnitTimeTaskWrapper task = new UnitTimeTaskWrapper(this);
        
    @Override
    public void reset() {
        super.reset();
        quests = null;
        state.reset();
        task.reset();
    }
}
