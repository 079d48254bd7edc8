/*
 * Holds one request tied to a VisitorInfo on a zoo unit: its state, timed task, movable, cell,
 * reward and fulfillable flag, plus a link to the owning Requests. reset clears the per-request
 * references, task, reward and flag so the component can be reused. Selection and waiting are
 * handed to Requests, so requests must be set before select or waitClicked is called.
 */
package com.cm.gfarm.api.zoo.model.requests;

import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;

public class Request extends ZooUnitComponent {
    
    public transient Requests requests;
    
    public final Holder<RequestState> state = Holder.Impl.create();
    
    public final UnitSystemTimeTaskWrapper task = new UnitSystemTimeTaskWrapper(this);
    
    public Movable movable;
    
    public VisitorInfo info;
    
    public transient SpeciesInfo speciesInfo;
    
    public ZooCell cell;
    
    public final GenericReward reward = new GenericReward();
    
    public final MBooleanHolder fulfillable = new MBooleanHolder(false);
    
    public transient Habitat habitat;
    
    @Override
    public void reset() {
        super.reset();
        info = null;
        movable = null;
        task.reset();
        cell = null;
        reward.reset();
        fulfillable.reset();
        habitat = null;
        speciesInfo = null;
    }
    
    /**
     * True exactly for the states whose bubble flag is set.
     */
    public boolean isActive() {
        return state.is(RequestState.ACTIVE) || state.is(RequestState.RELOCATION);
    }
    
    public boolean select() {
        return requests.select(this);
    }
    
    /**
     * True for FULFILLED, TIMEOUT and CANCEL, per the orphan flag in RequestState.
     */
    public boolean isOrphan() {
        return state.get().orphan;
    }
    
    /**
     * Each reward getter reads one resource type's amount from reward.resources.
     */
    public long getRewardToken() {
        return reward.resources.getAmount(ResourceType.TOKEN);
    }
    
    public long getRewardMoney() {
        return reward.resources.getAmount(ResourceType.MONEY);
    }
    
    public long getRewardXp() {
        return reward.resources.getAmount(ResourceType.XP);
    }

    public void waitClicked() {
        requests.wait(this);
    }
}
