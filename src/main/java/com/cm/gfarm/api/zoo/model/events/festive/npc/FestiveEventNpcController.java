/*
 * Drives the one festive event NPC through a cycle of walking, performing actions and leaving
 * while the event runs. onActivate or load creates the unit and attaches a tap handler and a
 * movable controller. After that, updateNpc is re-entered from path ends, from the action-end
 * timer task, and from zoo events (load end, something built on top). The NPC's state holder picks
 * the branch each time. On passivation, evictNpc sends the NPC to the visitors spot, and the next
 * update there removes it.
 */
package com.cm.gfarm.api.zoo.model.events.festive.npc;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventAdapter;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class FestiveEventNpcController  extends FestiveEventAdapter {

    /**
     * Reacts only to movablePathEnd: reaching a destination re-runs updateNpc so the state machine
     * advances; other movable events are ignored.
     */
    final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {
        public void call(Movable movable, MovableEventType t) {
            switch (t) {
                case movablePathEnd: {
                    FestiveEventNpc npc = movable.get(FestiveEventNpc.class);
                    updateNpc(npc);
                    break;
                    }
                default:
                    break;
            }
        };                
    };        
    
    /**
     * If an earlier handler already consumed the tap (tapResult true), returns false; otherwise
     * opens the event model's view and reports the tap as handled.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

        public Boolean call(Obj obj, Boolean tapResult) {
            if (tapResult) {
                return false;
            }
            
            model.show();
            return true;
        }
        
    };
    
    @BindMethodEvents(@Bind("zoo.eventManager"))
    public void onZooEvent(PayloadEvent event) {
        ZooEventType eventType = (ZooEventType) event.getType();
        // Events that arrive while the controller is unbound are ignored.
        if (!isBound()) {
            return;
        }
        
        switch (eventType) {
            // load creates the NPC without starting it, so the cycle is resumed here once the zoo
            // has finished loading.
            case zooLoadEnd: {
                FestiveEventNpc npc = findNpc();
                if (npc != null) {
                    updateNpc(npc);
                }
                break;
            }
            case movableBuildOnTop: {
                Movable movable = (Movable) event.getPayload();
                FestiveEventNpc npc = movable.find(FestiveEventNpc.class);
                if (npc != null) {
                    // Something was built on the NPC's cell, so it is moved to the closest
                    // reachable cell toward the visitors spot before updating.
                    movable.teleportTo(model.zoo.sectors.findClosestReachableCell(movable.cell, model.zoo.cells.getVisitorsSpot()));
                    updateNpc(npc);
                }
                break;
            }
        }
    }
    
    @BindMethodHolder(@Bind("attention"))
    public void onAttentionUpdate() {
        updateBubble();
    }    

    void updateBubble() {
        // The bubble is shown only when the attention flag is set and the zoo is not in visiting
        // mode.
        boolean visible = !model.zoo.isVisiting() && model.attention.getBoolean();
        FestiveEventNpc npc = findNpc();
        if (npc!=null) {
            Bubble.setSafe(visible, model.getScheduledEventInfo().npcBubbleId, npc);
        }        
    }
    
    FestiveEventNpc createNpc(ZooCell cell) {
        Zoo zoo = model.zoo;
        // A null cell means spawn at the visitors spot, as onActivate does.
        if (cell==null) {
            cell = zoo.cells.getVisitorsSpot();
        }      
        VisitorInfo info = model.getNpcInfo();
        Unit unit = zoo.createUnit(info, cell.getX(), cell.getY());
        
        Obj obj = unit.get(Obj.class);
        obj.tapHandler = tapHandler;
        
        FestiveEventNpc npc = unit.addComponent(FestiveEventNpc.class);
        npc.info = info;
        npc.state.set(FestiveEventNpcState.walk);

        // The controller is set before unit.add so path-end events reach movableController from
        // the start.
        zoo.movables.addMovable(obj, info.velocity).controller = movableController;
        
        unit.add();
        
        return npc;
    }
    
    /**
     * For walk, the NPC starts an action once unit time reaches nextActionTime and otherwise
     * wanders on. The action case is reached when the action timer ends: it picks the next action
     * time and sends the NPC walking. For leave, the NPC is removed at the visitors spot;
     * otherwise eviction is issued again.
     */
    void updateNpc(FestiveEventNpc npc) {
        float time = npc.getUnit().getTime();
        FestiveEventNpcState state = npc.state.get();
        
        switch (state) {
            case walk: {
                if (time >= npc.nextActionTime) {
                    npcAction(npc);
                } else {
                    moveNpc(npc);
                }
                break;
            }
            case action: {
                // The next action is due a random interval after now, drawn from the event's
                // npcActionInterval.
                npc.nextActionTime = time + model.randomizer.randomFloat(model.getScheduledEventInfo().npcActionInterval);
                moveNpc(npc);
                break;
            }
            case leave: {
                if (npc.get(Movable.class).cell == model.zoo.cells.getVisitorsSpot()) {
                    npc.setRemoved();
                } else {
                    evictNpc(npc);
                }
                break;
            }
        }    

    }
    
    private FestiveEventNpc findNpc() {
        Array components = model.unitManager.getComponents(FestiveEventNpc.class);
        // Only the first registered component is used; with none, callers get null and skip their
        // work.
        return components.size ==0 ? null : (FestiveEventNpc) components.get(0);
    }    
    
    void npcAction(FestiveEventNpc npc) {
        FestiveEventInfo info = model.getScheduledEventInfo();
        
        int actionsLength = info.npcActionIds.length;
        int previousActionIndex = LangHelper.indexOf(info.npcActionIds, npc.action);
        
        // pick a different action than the previous one
        int index;
        // Redraws until the index differs from the previous action's index. For example, if the
        // previous action sat at index 1, a draw of 1 is rejected.
        do {
            index = model.randomizer.randomInt(actionsLength);
        } 
        while (index==previousActionIndex);
        
        npc.actionCount++;
        npc.action = info.npcActionIds[index];
        
        // npcActionDurations is read with the same index as npcActionIds, so the two arrays must
        // line up.
        float duration = info.npcActionDurations[index];
        // When the duration elapses, actionEndCallback re-enters updateNpc while the state is
        // still action.
        npc.task.scheduleAfter(actionEndCallback, duration);

        updateNpcState(npc, FestiveEventNpcState.action);
    }
    
    final Callable.CP<Unit> actionEndCallback = new Callable.CP<Unit>() {
        public void call(Unit unit) {
            FestiveEventNpc npc = unit.get(FestiveEventNpc.class);
            updateNpc(npc);
        }                
    };
    
    void updateNpcState(FestiveEventNpc npc, FestiveEventNpcState stateIsSet) {
        // This is the one place the controller writes the state holder.
        npc.state.set(stateIsSet);
    }    
    
    void moveNpc(FestiveEventNpc npc) {
        // Clearing action and actionCount leaves the next npcAction with no previous action
        // recorded.
        npc.get(Movable.class).moveToRandomCell();
        npc.action = null;
        npc.actionCount = 0;
        
        updateNpcState(npc, FestiveEventNpcState.walk);
    }
    
    void evictNpc(FestiveEventNpc npc) {
        Movable movable = npc.get(Movable.class);
        
        // The state is set to leave before the move, so the path-end callback takes the leave
        // branch and removes the NPC at the spot.
        updateNpcState(npc, FestiveEventNpcState.leave);
        
        Bubble.removeSafe(null, npc);
        movable.moveTo(model.zoo.cells.getVisitorsSpot());
    }
    
    @Override
    public void onPassivate() {
        FestiveEventNpc npc = findNpc();
        // The NPC is not removed at once: it walks out first and is removed on arrival.
        if (npc != null) {
            evictNpc(npc);
        }
    }

    @Override
    public void load(DataIO io, byte flags) {
        // The saved data is not read; a fresh NPC is placed on a random character cell, and
        // zooLoadEnd later starts its cycle.
        ZooCell cell = model.zoo.cells.getRandomCharacterCell();
        createNpc(cell);
    }    
    
    @Override
    public void onActivate() {
        // Spawns at the visitors spot, sets the bubble, then runs the first update; with
        // nextActionTime at 0, that starts an action.
        FestiveEventNpc npc = createNpc(null);
        updateBubble();
        updateNpc(npc);
    }    
    
}
