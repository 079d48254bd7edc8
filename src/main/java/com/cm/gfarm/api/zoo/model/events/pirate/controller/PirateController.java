/*
 * Drives the pirate character of the pirate event while bound to a PirateEvent. It spawns the
 * pirate, walks it around the target building when there is one, plays random actions, and at the
 * end walks it to the visitors spot to remove it. Path ends, scheduled action ends and a building
 * placed on top all feed updatePirate, a walk, action and leave state machine. Zoo events toggle
 * the pirate's bubble, and a tap opens the event. start and onEventStart need the zoo captured in
 * onBind.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.controller;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.pirate.Pirate;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateState;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectInt;

public class PirateController extends BindableImpl<PirateEvent> {

    public RegularEvents events;
    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;
    public Randomizer rnd;
    public ZooCell spotCell;
    public UnitManager unitManager;
    public Zoo zoo;

    //---------------------------------------------------------PROTECTED
    @Override
    protected void onBind(PirateEvent modelVisitorsEvent) {
        // Captures the zoo, its unit manager and its randomizer, then registers the zoo event
        // listener; onUnbind clears these three fields and removes the listener.
        super.onBind(modelVisitorsEvent);
        zoo = modelVisitorsEvent.getModel().zoo;
        unitManager = zoo.unitManager;
        rnd = zoo.getRandomizer();

        zoo.getEventManager().addListener(zooEventListener);

        events = modelVisitorsEvent.getModel();
        spotCell = zoo.cells.getVisitorsSpot();
        
    }

    @Override
    protected void onUnbind(PirateEvent modelEvent) {
        if (log.isDebugEnabled()) {
            log.debug("onUnbind: %s", getSimpleName());
        }

        // After this, findPirate sees a null unitManager and returns null.
        zoo.getEventManager().removeListener(zooEventListener);

        unitManager = null;
        rnd = null;
        zoo = null;

        super.onUnbind(modelEvent);
    }

    // ---------------------------------------------------------- START

    public void start() {
        // Spawns at a random character cell; createPirate already sends the pirate walking, and
        // movePirate then re-targets the first pirate found.
        createPirate(zoo.cells.getRandomCharacterCell());
        movePirate();
    }

    protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
        if (isBound()) {
            switch (eventType) {
                case eventTaskStateChanged:
                    EventTask eventTask = (EventTask) event.getPayload();
                    // The bubble appears only when the first task, index 0, becomes active.
                    if (eventTask.isActive() && eventTask.getIndex() == 0) {
                        setPirateBubble(true, eventType);
                    }
                    break;
                case eventTaskFulfilled:
                    setPirateBubble(true, eventType);
                    break;
                case eventOpen:
                    setPirateBubble(false, eventType);
                    break;
                // A building was placed over the pirate, so it is teleported to the closest
                // reachable cell toward the visitors spot, and updatePirate picks its next step.
                case movableBuildOnTop:
                    Movable movable = (Movable) event.getPayload();
                    Pirate pirate = movable.find(Pirate.class);
                    if (pirate != null) {
                        ZooCell cell = zoo.sectors.findClosestReachableCell(movable.cell, zoo.cells.getVisitorsSpot());
                        movable.teleportTo(cell);
                        updatePirate(pirate);
                    }
                    break;

            }
        }
    }

    /**
     * Called by the pirate's Movable; the end of each path drives the next state step.
     */
    final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {

        @Override
        public void call(Movable movable, MovableEventType type) {
            switch (type) {
                case movablePathEnd:
                    Pirate pirate = movable.get(Pirate.class);
                    updatePirate(pirate);
                    break;
            }
        }
    };

    /**
     * Returns false without acting when the flag argument is true; otherwise it opens the event if
     * still bound and returns true.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> pirateTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

        @Override
        public Boolean call(Obj obj, Boolean param) {
            if (param) return false;
            if (isBound()) events.openEvent();
            return true;
        }
    };

    void setPirateBubble(boolean set, ZooEventType reason) {
        // No bubble changes while the zoo is being visited, or when no pirate exists.
        if (model.zoo.isVisiting()) return;
        Pirate pirate = findPirate();
        if (pirate == null) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("setPirateBubble, set=%s, reason=%s", set, reason);
        }

        if (set) {
            Bubble.addSafe(model.pirateEventInfo.pirateBubbleId, pirate);
        } else {
            Bubble.removeSafe(model.pirateEventInfo.pirateBubbleId, pirate);
        }
    }

    /**
     * Runs when the delay scheduled in pirateAction ends, feeding each finished action back into
     * updatePirate.
     */
    final Callable.CP<Unit> pirateActionEndCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            Pirate pirate = unit.get(Pirate.class);
            updatePirate(pirate);
        }
    };

    // ----------------------------------------------------------PIRATE

    public Pirate createPirate(ZooCell cell) {
        if (log.isDebugEnabled()) {
            log.debug("createPirate");
        }

        // A null cell spawns the pirate at the visitors spot, as onEventStart does.
        if (cell == null) {
            cell = zoo.cells.getVisitorsSpot();
        }

        VisitorInfo pirateInfo = model.pirateInfo;
        Unit unit = zoo.createUnit(pirateInfo, cell.getX(), cell.getY());
        Obj obj = unit.get(Obj.class);
        obj.tapHandler = pirateTapHandler;

        Pirate pirate = unit.addComponent(Pirate.class);
        pirate.info = pirateInfo;
        pirate.state.set(PirateState.walk);
        // Moves at the visitor info's velocity, and its path ends go to movableController.
        Movable movable = zoo.movables.addMovable(obj, pirateInfo.velocity);
        movable.controller = movableController;

        unit.add();
        movePirate(pirate);

        return pirate;
    }

    /**
     * Casts each zoo event's type to ZooEventType and forwards it only while bound.
     */
    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {

        @Override
        public void call(PayloadEvent value) {
            if (isBound()) {
                ZooEventType type = (ZooEventType) value.getType();
                onZooEvent(type, value);
            }
        }
    };

    void updatePirate(Pirate pirate) {
        if (!isBound()) return;

        // Uses the unit's own clock, compared against the nextActionTime set when the last action
        // run ended.
        float time = pirate.getUnit().getTime();
        PirateState state = pirate.state.get();

        switch (state) {
            case walk:
                // While walking, an action starts once nextActionTime is reached; otherwise the
                // pirate gets another random destination.
                if (time >= pirate.nextActionTime) {
                    pirateAction(pirate);
                } else {
                    movePirate(pirate);
                }
                break;
            case action:
                // another action in place while under the limit, otherwise walk on
                boolean repeat = pirate.actionCount < pirateEventInfo.pirateActionsMax && rnd.randomBoolean(pirateEventInfo.pirateSecondAnimation);

                // Repeats are capped by pirateActionsMax. With a max of 2, the first action leaves
                // actionCount at 1 and may repeat; the second leaves it at 2, so the pirate walks
                // on.
                if (repeat) {
                    pirateAction(pirate);
                } else {
                    // The next action run is delayed by a random amount drawn from
                    // pirateActionInterval.
                    pirate.nextActionTime = time + rnd.randomFloat(pirateEventInfo.pirateActionInterval);
                    movePirate(pirate);
                }
                break;
            case leave:
                Movable movable = pirate.get(Movable.class);
                // A leaving pirate is removed once it stands on the visitors spot; otherwise it is
                // sent there again.
                if (movable.cell == spotCell) {
                    pirate.setRemoved();
                } else {
                    evictPirate(pirate);
                }
                break;
        }
    }

    /**
     * Returns the first Pirate component known to the unit manager, or null when there is none or
     * the controller is unbound.
     */
    private Pirate findPirate() {
        if (unitManager == null) {
            return null;
        }
        Array<Pirate> pirates = unitManager.getComponents(Pirate.class);
        if (pirates.size == 0) {
            return null;
        } else {
            return pirates.get(0);
        }
    }

    private void pirateAction(Pirate pirate) {
        if (!isBound()) return;

        int size = pirateEventInfo.pirateActionIds.length;
        int oldIndex = LangHelper.indexOf(pirateEventInfo.pirateActionIds, pirate.action);
        int index;
        // Rerolls until the index differs from the previous action's; with a single action id the
        // loop runs once and repeats that action.
        do {
            index = rnd.randomInt(size);
        } while (index == oldIndex && size > 1);

        pirate.actionCount++;
        pirate.action = pirateEventInfo.pirateActionIds[index];
        // Durations are read at the same index as the ids, so the durations array must be at least
        // as long.
        float duration = pirateEventInfo.pirateActionDurations[index];
        // pirateActionEndCallback fires after this duration and calls updatePirate in state
        // action.
        pirate.task.scheduleAfter(pirateActionEndCallback, duration);
        updatePirateState(pirate, PirateState.action);
    }

    private void updatePirateState(Pirate pirate, PirateState state) {
        pirate.state.set(state);
    }

    /**
     * Scratch rectangle reused by movePirate so that no rectangle is allocated per move.
     */
    private final RectInt _rci = new RectInt();

    private void movePirate(Pirate pirate) {
        Building sanctuary = model.findTargerBuilding();
        Movable movable = pirate.get(Movable.class);
        // Without a target building the pirate roams to any random cell; otherwise it stays inside
        // the building bounds expanded by pirateSanctuaryRange.
        if (sanctuary == null) {
            movable.moveToRandomCell();
        } else {
            _rci.set(sanctuary.bounds);
            _rci.expand(pirateEventInfo.pirateSanctuaryRange);
            movable.moveToRandomCell(_rci);
        }
        // Clearing action and actionCount restarts the repeat limit for the next action run;
        // nextActionTime is left unchanged.
        pirate.action = null;
        pirate.actionCount = 0;
        updatePirateState(pirate, PirateState.walk);
    }

    private void movePirate() {
        Pirate pirate = findPirate();
        movePirate(pirate);
    }

    /**
     * Sends the pirate to the visitors spot in state leave and removes it when its moving flag
     * next changes.
     */
    private void evictPirate(final Pirate pirate) {
        final Movable movable = pirate.get(Movable.class);
        updatePirateState(pirate, PirateState.leave);
        Bubble.removeSafe(null, pirate);
        movable.moveTo(spotCell);
        // The listener is attached after moveTo, so the next change to moving removes the pirate.
        // It unregisters itself first, so it fires only once.
        movable.moving.addListener(new HolderListener.Adapter<MBoolean>() {

            @Override
            public void afterSet(HolderView<MBoolean> source, MBoolean newValue, MBoolean oldValue) {
                movable.moving.removeListener(this);
                pirate.setRemoved();
            }
        });
    }

    public void onEventStart() {
        createPirate(null);
        setPirateBubble(true, ZooEventType.eventActivated);
    }

    /**
     * The pirate is removed either by evictPirate's listener or by the leave step of updatePirate.
     */
    public void onEventFinish() {
        Pirate pirate = findPirate();
        if (pirate != null) evictPirate(pirate);
    }

}
