/*
 * Creates and animates the witch character of the event. The witch is one unit with Witch and
 * Movable components, placed on a random character cell at start, or at the visitors spot when the
 * event begins. Each path end and each action end calls updateWitch, which switches between
 * walking to random cells and playing random actions, using the unit's clock and the limits in
 * eventInfo; while a sanctuary exists, walking stays within a rectangle around it. Taps on the
 * witch start the intro cartoon or open the event, and the witch's bubble is set or cleared on
 * task and event-open events.
 */
package com.cm.gfarm.api.zoo.model.events.witch.controller;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventAdapter;
import com.cm.gfarm.api.zoo.model.events.witch.units.Witch;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchState;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;

public class WitchController extends WitchEventAdapter {

    /**
     * When the witch's path ends, this hands it back to updateWitch to choose between another walk
     * and an action.
     */
    final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {

        @Override
        public void call(Movable movable, MovableEventType type) {
            switch (type) {
                case movablePathEnd: {
                    final Witch witch = movable.get(Witch.class);
                    updateWitch(witch);
                    break;
                }
            }
        }
        
    };

    /**
     * Returns false without acting when canTap is true. Otherwise it plays the intro cartoon until
     * the intro is completed, after that opens the event unless checkReward returns true, and
     * reports the tap as handled.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> witchTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
        
        @Override
        public Boolean call(Obj obj, Boolean canTap) {
            if (canTap) {
                return false;
            }
            if (!model.introCompleted) {
                events.cartoon.activate(eventInfo.introId);
            } else if (!events.checkReward()) {
                events.openEvent();
            }
            return true;
        }
    
    };

    /**
     * witchAction schedules this to run after the action's duration, so the next step is chosen
     * when the action ends.
     */
    final Callable.CP<Unit> witchActionEndCallback = new Callable.CP<Unit>() {
        
        @Override
        public void call(Unit unit) {
            final Witch witch = unit.get(Witch.class);
            updateWitch(witch);
        }
    
    };

    /**
     * One scratch rectangle shared by every moveWitch call and overwritten each time.
     */
    final RectInt wanderRect = new RectInt();
    
    @Override
    public void start() {
        super.start();
        // If the cell is null, createWitch falls back to the visitors spot.
        createWitch(zoo.cells.getRandomCharacterCell());
        moveWitch();
        if (!model.introCompleted) {
            setWitchBubble(true, ZooEventType.eventActivated);
        }
    }
    
    @Override
    protected void onZooEvent(ZooEventType zooEvent, PayloadEvent payload) {
        // Events are ignored while the controller is not bound to a model.
        if (!isBound()) {
            return;
        }
        switch (zooEvent) {
            case eventTaskStateChanged: {
                final EventTask task = payload.getPayload();
                // Only the task at index 0 becoming active sets the bubble; later tasks set it
                // when they are fulfilled.
                if (task.isActive() && task.getIndex() == 0) {
                    setWitchBubble(true, zooEvent);
                }
                break;
            }
            case eventTaskFulfilled: {
                setWitchBubble(true, zooEvent);
                break;
            }
            case eventOpen: {
                setWitchBubble(false, zooEvent);
                break;
            }
            case movableBuildOnTop: {
                final Movable movable = payload.getPayload();
                final Witch witch = movable.find(Witch.class);
                if (witch != null) {
                    final ZooCell prevCell = movable.cell;
                    final ZooCell cell = zoo.cells.getVisitorsSpot();
                    // A building placed over the witch moves her to the reachable cell closest to
                    // the visitors spot from her old cell, and then her walk or action cycle
                    // resumes.
                    final ZooCell dst = zoo.sectors.findClosestReachableCell(prevCell, cell);
                    movable.teleportTo(dst);
                    updateWitch(witch);
                }
                break;
            }
        }
    }

    void setWitchBubble(boolean set, ZooEventType reason) {
        // Bubbles are left unchanged while the zoo is being visited.
        if (model.zoo.isVisiting()) {
            return;
        }
        final Witch witch = findWitch();
        if (witch != null) {
            if (log.isDebugEnabled()) {
                log.debug("setWitchBubble, set=%s, reason=%s", set, reason);
            }
            if (set) {
                Bubble.addSafe(model.eventInfo.witchBubbleId, witch);
            } else {
                Bubble.removeSafe(model.eventInfo.witchBubbleId, witch);
            }
        }
    }
    
    public Witch createWitch(ZooCell cell) {
        if (log.isDebugEnabled()) {
            log.debug("createWitch");
        }

        if (cell == null) {
            cell = zoo.cells.getVisitorsSpot();
        }

        final VisitorInfo witchInfo = model.witchInfo;
        final Unit unit = zoo.createUnit(witchInfo, cell.getX(), cell.getY());
        final Obj obj = unit.get(Obj.class);
        // Taps are routed to witchTapHandler before the unit is added.
        obj.tapHandler = witchTapHandler;

        final Witch witch = unit.addComponent(Witch.class);

        witch.info = witchInfo;
        witch.state.set(WitchState.walk);

        // The movable moves at the witch's configured velocity, and its controller receives
        // path-end events.
        final Movable movable = zoo.movables.addMovable(obj, witchInfo.velocity);
        movable.controller = movableController;
        
        unit.add();
        // The first walk starts only after unit.add, once the witch and its movable are set up.
        moveWitch(witch);
        save();
        return witch;
    }
    
    void updateWitch(final Witch witch) {
        // The unit's own clock is compared with nextActionTime to decide when the next action is
        // due.
        final float unitTime = witch.getUnit().getTime();
        switch (witch.state.get()) {
            case action: {
                // After witchActionsMax actions in a row, the witch walks again and the next
                // action is put off by a random interval. For example, with a max of 3, the third
                // action's end leads to a walk; below the max, a witchSecondAnimation roll either
                // chains another action or starts the walk.
                if (witch.actionCount >= eventInfo.witchActionsMax) {
                    witch.nextActionTime = unitTime + rnd.randomFloat(eventInfo.witchActionInterval);
                    moveWitch(witch);
                } else {
                    final boolean secondAnimation = rnd.randomBoolean(eventInfo.witchSecondAnimation);
                    if (secondAnimation) {
                        witchAction(witch);
                    } else {
                        witch.nextActionTime = unitTime + rnd.randomFloat(eventInfo.witchActionInterval);
                        moveWitch(witch);
                    }
                }
                break;
            }
            case walk: {
                // At a path end, an action starts once nextActionTime is reached; otherwise a new
                // path begins.
                if (unitTime >= witch.nextActionTime) {
                    witchAction(witch);
                } else {
                    moveWitch(witch);
                }
                break;
            }
        }
    }

    Witch findWitch() {
        final Array<Witch> witches = unitManager.getComponents(Witch.class);
        // Returns null when no Witch exists; if there are several, only the first is used.
        return witches.size == 0 ? null : witches.get(0);
    }
    
    void witchAction(Witch witch) {
        final int n = eventInfo.witchActionIds.length;
        int actionIdx = LangHelper.indexOf(eventInfo.witchActionIds, witch.action);
        // pick a random action other than the current one, unless there is only one id
        for (;;) {
            int i = rnd.randomInt(n);
            if (i != actionIdx || n == 1) {
                actionIdx = i;
                break;
            }
        }

        // actionCount counts actions since the last walk, and moveWitch resets it to 0.
        witch.actionCount++;
        witch.action = eventInfo.witchActionIds[actionIdx];
        // witchActionDurations is read at the same index as witchActionIds, so the two arrays must
        // match in length and order.
        final float time = eventInfo.witchActionDurations[actionIdx];
        witch.task.scheduleAfter(witchActionEndCallback, time);

        updateWitchState(witch, WitchState.action);
    }
    
    void updateWitchState(Witch witch, WitchState state) {
        witch.state.set(state);
        // Firing witchStateChanged after the set lets listeners read the new state.
        fireEvent(ZooEventType.witchStateChanged, witch);
    }
    
    void moveWitch(Witch witch) {
        final Building sanctuary = model.findSanctuary();
        final Movable movable = witch.get(Movable.class);
        if (sanctuary == null) {
            movable.moveToRandomCell();
        } else {
            // The walk target is limited to the sanctuary's bounds widened by witchSanctuaryRange.
            wanderRect.set(sanctuary.bounds);
            wanderRect.expand(eventInfo.witchSanctuaryRange);
            movable.moveToRandomCell(wanderRect);
        }
        // Clearing the action and count starts a fresh walk cycle, so the next witchAction has no
        // current action to avoid.
        witch.action = null;
        witch.actionCount = 0;
        updateWitchState(witch, WitchState.walk);
    }

    public void moveWitch() {
        // Moves whichever witch findWitch returns.
        moveWitch(findWitch());
    }

    @Override
    public void onEventStart() {
        super.onEventStart();
        // A null cell places the new witch at the visitors spot; her bubble is then set at once.
        createWitch(null);
        setWitchBubble(true, ZooEventType.eventActivated);
    }

    @Override
    public void onEventFinish() {
        final Witch witch = findWitch();
        if (witch != null) {
            // The witch is marked removed before the base class handles the event finish.
            witch.setRemoved();
        }
        super.onEventFinish();
    }
    
    @Override
    public void save(DataIO output) {
    }

    @Override
    public void load(DataIO input, byte version) {
    }
    
}
