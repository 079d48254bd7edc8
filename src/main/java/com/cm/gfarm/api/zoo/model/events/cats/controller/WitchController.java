/*
 * Drives the single witch unit of the cats event. On bind it caches the zoo, unit manager,
 * randomizer and visitors spot, and it subscribes to zoo events. updateWitch is a walk, action and
 * leave state machine that runs each time the witch's path ends or a scheduled action finishes. In
 * that loop the witch walks until nextActionTime, chains random actions, and finally heads for the
 * visitors spot, where it is removed. Zoo events add or remove its bubble, and a building placed
 * on top of it teleports it. Every lookup goes through findWitch, which takes the first Witch
 * component.
 */
package com.cm.gfarm.api.zoo.model.events.cats.controller;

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
import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventInfo;
import com.cm.gfarm.api.zoo.model.events.witch.units.Witch;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchState;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class WitchController extends BindableImpl<CatsEvent> implements HttpProcessor {

    /**
     * Supplies the action ids, durations, chain limit, chain chance, action interval and sanctuary
     * range that steer the witch.
     */
    @Info
    public WitchEventInfo        eventInfo;

    public Randomizer            rnd;

    public Zoo                   zoo;

    public UnitManager           unitManager;

    /**
     * Cached at bind; the leave state removes the witch only when its movable's cell is this very
     * object.
     */
    public ZooCell               spotCell;

    public RegularEvents         events;

    /**
     * When a path ends, the witch goes back into the state machine; other movable events are
     * ignored.
     */
    final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {
        @Override
        public void call(Movable movable, MovableEventType eventType) {
            switch (eventType) {
                case movablePathEnd:
                    Witch witch = movable.get(Witch.class);
                    updateWitch(witch);
                    break;
            }
        }
    };

    /**
     * Called with true, it returns false and does nothing; otherwise it opens the event, if the
     * controller is still bound, and returns true.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> witchTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
        @Override
        public Boolean call(Obj info, Boolean in) {
            if (in) {
                return false;
            }
            else if (isBound()) {
                events.openEvent();
            }
            return true;
        }
    };

    /**
     * Scheduled through witch.task for the duration of each action; it re-enters updateWitch while
     * the witch is in the action state.
     */
    final Callable.CP<Unit> witchActionEndCallback = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            Witch witch = unit.get(Witch.class);
            updateWitch(witch);
        }
    };

    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent hev) {
            if (WitchController.this.isBound()) {
                ZooEventType eventType = (ZooEventType) hev.getType();
                onZooEvent(eventType, hev);
            }
        }
    };

    /**
     * Scratch rectangle that moveWitch overwrites on every call.
     */
    private final RectInt        _rci = new RectInt();

    // -------------------------------------------------------

    @Override
    protected void onBind(CatsEvent instance) {
        super.onBind(instance);

        RegularEvents eventModel = instance.getModel();

        unitManager = eventModel.unitManager;
        // The randomizer comes from the unit manager, so the unit manager must be assigned first.
        rnd = unitManager.getRandomizer();
        zoo = eventModel.zoo;

        // This listener has to be removed in onUnbind, before zoo is cleared there.
        zoo.getEventManager().addListener(zooEventListener);

        events = instance.getModel();
        spotCell = zoo.cells.getVisitorsSpot();
    }

    @Override
    protected void onUnbind(CatsEvent instance) {
        if (log.isDebugEnabled()) {
            log.debug("onUnbind: %s", getSimpleName());
        }

        zoo.getEventManager().removeListener(zooEventListener);

        unitManager = null;
        rnd = null;
        zoo = null;

        super.onUnbind(instance);
    }

    // -------------------------------------------------------

    public void start() {
        ZooCell cell = zoo.cells.getRandomCharacterCell();
        createWitch(cell);
        moveWitch();
    }

    // ----------------------------------------------------------------------------------------------
    // Zoo Event Handler

    protected void onZooEvent(ZooEventType eventType, PayloadEvent hev) {
        if (!isBound()) {
            return;
        }

        switch (eventType) {
            case eventTaskFulfilled:
                setWitchBubble(true, eventType);
                break;
            case eventTaskStateChanged:
                EventTask task = (EventTask) hev.getPayload();
                // Shows the bubble only when the task at index 0 becomes active.
                if (task.isActive() && task.getIndex() == 0) {
                    setWitchBubble(true, eventType);
                }
                break;
            case eventOpen:
                setWitchBubble(false, eventType);
                break;
            case movableBuildOnTop:
                Movable movable = (Movable) hev.getPayload();
                Witch witch = movable.find(Witch.class);
                if (witch != null) {
                    // Moves the witch to a reachable cell found from its current cell and the
                    // visitors spot, then restarts its state logic from there.
                    ZooCell newCell = zoo.sectors.findClosestReachableCell(movable.cell, zoo.cells.getVisitorsSpot());
                    movable.teleportTo(newCell);
                    updateWitch(witch);
                }
                break;
        }
    }

    void setWitchBubble(boolean set, ZooEventType eventType) {
        // While the zoo is being visited, the witch's bubble is left unchanged.
        if (model.zoo.isVisiting()) {
            return;
        }

        Witch witch = findWitch();
        if (witch != null) {
            if (log.isDebugEnabled()) {
                log.debug("setWitchBubble, set=%s, reason=%s", set, eventType);
            }

            if (set) {
                Bubble.addSafe(model.eventInfo.witchBubbleId, witch);
            }
            else {
                Bubble.removeSafe(model.eventInfo.witchBubbleId, witch);
            }
        }
    }

    public Witch createWitch(ZooCell cell) {
        if (log.isDebugEnabled()) {
            log.debug("createWitch");
        }

        // onEventStart passes null, so that witch appears at the visitors spot.
        if (cell == null) {
            cell = zoo.cells.getVisitorsSpot();
        }

        VisitorInfo info = model.witchInfo;

        Unit unit = zoo.createUnit(info, cell.getX(), cell.getY());
        Obj obj = unit.get(Obj.class);
        obj.tapHandler = witchTapHandler;

        Witch witch = unit.addComponent(Witch.class);
        witch.info = info;
        witch.state.set(WitchState.walk);

        Movable mov = zoo.movables.addMovable(obj, info.velocity);
        mov.controller = movableController;

        // The unit is added only after its Obj handler, Witch component and Movable are set up.
        unit.add();

        moveWitch(witch);

        return witch;
    }

    void updateWitch(Witch witch) {
        float time = witch.getUnit().getTime();
        WitchState state = witch.state.get();
        switch (state) {
            case walk:
                // Example: with time 12 and nextActionTime 10, an action starts; with time 8, the
                // witch keeps walking.
                if (time >= witch.nextActionTime) {
                    witchAction(witch);
                }
                else {
                    moveWitch(witch);
                }
                break;
            case action:
                // chain another action while under the limit and the random check passes
                boolean next = witch.actionCount < eventInfo.witchActionsMax && rnd.randomBoolean(eventInfo.witchSecondAnimation);
                if (next) {
                    witchAction(witch);
                }
                else {
                    // The next action can come no sooner than now plus a random value drawn from
                    // witchActionInterval.
                    witch.nextActionTime = time + rnd.randomFloat(eventInfo.witchActionInterval);
                    moveWitch(witch);
                }
                break;
            case leave:
                Movable mov = witch.get(Movable.class);
                // When the path ended anywhere else, evictWitch sends the witch to the spot again.
                if (mov.cell == spotCell) {
                    witch.setRemoved();
                }
                else {
                    evictWitch(witch);
                }
                break;
        }
    }

    private Witch findWitch() {
        Array<Witch> witches = unitManager.getComponents(Witch.class);
        // Returns null when there is no witch; setWitchBubble and onEventFinish check for this.
        return witches.size != 0 ? witches.get(0) : null;
    }

    private void witchAction(Witch witch) {
        int count = eventInfo.witchActionIds.length;
        int prevInd = LangHelper.indexOf(eventInfo.witchActionIds, witch.action);
        int ind;
        // Redraws until the index differs from the previous action, unless there is only one id.
        // prevInd is -1 when witch.action is null, as after moveWitch, so the first draw is accepted.
        do {
            // Example: with ids {a, b, c} and a previous action of b (index 1), draws repeat until
            // they give 0 or 2.
            ind = rnd.randomInt(count);
        } while (ind == prevInd && count > 1);

        witch.actionCount++;
        witch.action = eventInfo.witchActionIds[ind];
        // The duration is read at the same index, so witchActionDurations must be at least as long
        // as witchActionIds.
        float time = eventInfo.witchActionDurations[ind];
        witch.task.scheduleAfter(witchActionEndCallback, time);

        updateWitchState(witch, WitchState.action);
    }

    // ----------------------------------------------------------------------------------------------
    // Move Witch

    private void updateWitchState(Witch witch, WitchState state) {
        witch.state.set(state);
    }

    private void moveWitch(Witch witch) {
        Building sanctuary = model.findSanctuary();
        Movable mov = witch.get(Movable.class);

        if (sanctuary == null) {
            mov.moveToRandomCell();
        }
        else {
            _rci.set(sanctuary.bounds);
            // The sanctuary bounds grow by witchSanctuaryRange, so the random target lies on or
            // around the sanctuary.
            _rci.expand(eventInfo.witchSanctuaryRange);

            mov.moveToRandomCell(_rci);
        }

        // Clearing the action makes the next witchAction accept any id, and resetting the count
        // restarts the chain limit.
        witch.action = null;
        witch.actionCount = 0;

        updateWitchState(witch, WitchState.walk);
    }

    private void moveWitch() {
        moveWitch(findWitch());
    }

    private void evictWitch(Witch witch) {
        Movable mov = witch.get(Movable.class);
        // The leave state is set before the move, so the next path end takes the leave branch.
        updateWitchState(witch, WitchState.leave);
        // remove bubble
        Bubble.removeSafe(null, witch);
        mov.moveTo(spotCell);
    }

    public void onEventStart() {
        // A null cell makes createWitch use the visitors spot.
        createWitch(null);
        setWitchBubble(true, ZooEventType.eventActivated);
    }

    public void onEventFinish() {
        Witch witch = findWitch();
        // With no witch present, finishing the event does nothing here.
        if (witch != null) {
            evictWitch(witch);
        }
    }

    // ----------------------------------------------------------------------------------------------
    // HTTP related stuff

    @Override
    public void processRequest(HttpRequest request) {
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter extra) {
    }

}
