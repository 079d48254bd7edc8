/*
 * Drives the Christmas-event reindeer: it spawns a visitor-based unit, walks it to random cells
 * near the Christmas tree, plays random timed actions, and walks it out to the visitors spot on
 * passivation. Path ends and the action-end task both feed updateReindeer, which branches on the
 * stored ReindeerState. moveReindeer, reindeerAction and evictReindeer each set the next state.
 * Together they form a walk, action, walk loop that ends in leave.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;

public class ReindeerController extends XmasAdapter {

    /**
     * Only movablePathEnd is handled: reaching a path's end hands the reindeer back to
     * updateReindeer to choose its next step.
     */
    final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {
        @Override
        public void call(Movable movable, MovableEventType type) {
            switch (type) {
            case movablePathEnd:
                Reindeer reindeer = movable.get(Reindeer.class);
                updateReindeer(reindeer);
                break;
            }
        }
    };

    /**
     * If an earlier handler already reported true, it returns false without showing anything.
     * Otherwise it shows the event model and reports the tap as handled.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> reindeerTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
        @Override
        public Boolean call(Obj obj, Boolean previous) {
            if (previous) {
                return false;
            }
            model.show();
            return true;
        }

    };
    /**
     * Fires from the task scheduled in reindeerAction while the state is still action, so
     * updateReindeer picks the next action time and starts a walk.
     */
    final Callable.CP<Unit> reindeerActionEndCallback = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            Reindeer reindeer = unit.get(Reindeer.class);
            updateReindeer(reindeer);
        }
    };

    @BindMethodEvents(@Bind("zoo.eventManager"))
    public void onZooEvent(PayloadEvent event) {
        ZooEventType type = event.getType();
        if (isBound()) {
            switch (type) {
            // When something is built over the reindeer's cell, it is teleported to the cell
            // findClosestReachableCell picks from its cell and the visitors spot. It then gets a
            // new step from updateReindeer.
            case movableBuildOnTop:
                Movable movable = event.getPayload();
                Reindeer reindeer = movable.find(Reindeer.class);
                if (reindeer != null) {
                    movable.teleportTo(model.zoo.sectors
                            .findClosestReachableCell(movable.cell, model.zoo.cells.getVisitorsSpot()));
                    updateReindeer(reindeer);
                }
                break;
            }

        }
    }

    @BindMethodHolder(@Bind("attention"))
    public void onAttentionUpdate() {
        updateReindeerBubble();

    }

    void updateReindeerBubble() {
        // The bubble shows only while the zoo is not visiting and the attention flag is true; only
        // the first reindeer found is updated.
        boolean state = !model.zoo.isVisiting() && model.attention.getBoolean();
        Reindeer reindeer = findReindeer();
        if (reindeer != null) {
            Bubble.setSafe(state, eventInfo.reindeerBubbleId, reindeer);
        }
    }

    /**
     * @param cell spawn cell, or null for the visitors spot
     * @return the reindeer
     */
    Reindeer createReindeer(ZooCell cell) {
        Zoo zoo = model.zoo;
        if (log.isDebugEnabled()) {
            log.debug("createReindeer");
        }
        if (cell == null) {
            cell = zoo.cells.getVisitorsSpot();
        }
        VisitorInfo visitor = getReindeerInfo();
        Unit unit = zoo.createUnit(visitor, cell.getX(), cell.getY());
        Obj obj = unit.get(Obj.class);
        obj.tapHandler = reindeerTapHandler;
        Reindeer reindeer = unit.addComponent(Reindeer.class);
        reindeer.info = visitor;
        // Starting in walk with nextActionTime 0 means the first path end already satisfies time
        // >= nextActionTime and triggers an action.
        reindeer.state.set(ReindeerState.walk);
        Movable movable = zoo.movables.addMovable(obj, visitor.velocity);
        movable.controller = movableController;
        unit.add();

        moveReindeer(reindeer);

        return reindeer;
    }

    /**
     * @return the reindeerInfo
     */
    public VisitorInfo getReindeerInfo() {
        return model.zoo.visitors.visitorApi.visitors.getById(eventInfo.reindeerVisitorId);
    }

    void updateReindeer(Reindeer reindeer) {
        float time = reindeer.getUnit().getTime();
        ReindeerState state = reindeer.state.get();
        switch (state) {
        case walk:
            // Example: with nextActionTime 12.5, time 10 gives another walk and time 13 starts an
            // action.
            if (time >= reindeer.nextActionTime) {
                reindeerAction(reindeer);
            }
            else {
                moveReindeer(reindeer);
            }
            break;
        case action:
            // Reached from the action-end callback; the next action waits a random amount drawn
            // from reindeerActionInterval past the current unit time.
            reindeer.nextActionTime = time + model.randomizer.randomFloat(eventInfo.reindeerActionInterval);
            moveReindeer(reindeer);
            break;
        case leave:
            Movable movable = reindeer.get(Movable.class);
            // Reaching the visitors spot removes the unit. A path ending anywhere else, such as
            // after a teleport, sends it there again.
            if (movable.cell == model.zoo.cells.getVisitorsSpot()) {
                reindeer.setRemoved();
                break;
            }
            evictReindeer(reindeer);
            break;
        }
    }

    private Reindeer findReindeer() {
        Array<Reindeer> reindeers = model.unitManager.getComponents(Reindeer.class);
        // Returns the first Reindeer component, or null when none exists.
        return reindeers.size == 0 ? null : reindeers.get(0);
    }

    void reindeerAction(Reindeer reindeer) {
        int actionCount = eventInfo.reindeerActionIds.length;
        int prevIndex = LangHelper.indexOf(eventInfo.reindeerActionIds, reindeer.action);
        int index;
        // Draws indices until one differs from the index of reindeer.action, so an action still
        // named there is not repeated.
        for (;;) {
            index = model.randomizer.randomInt(actionCount);
            if (index != prevIndex) {
                break;
            }
        }
        reindeer.actionCount++;
        reindeer.action = eventInfo.reindeerActionIds[index];
        // Action ids and durations are parallel arrays sharing one index.
        float duration = eventInfo.reindeerActionDurations[index];
        reindeer.task.scheduleAfter(reindeerActionEndCallback, duration);

        // No movement starts here, so the reindeer stays put until the task calls
        // reindeerActionEndCallback.
        updateReindeerState(reindeer, ReindeerState.action);
    }

    void updateReindeerState(Reindeer reindeer, ReindeerState newState) {
        reindeer.state.set(newState);

    }

    /**
     * Scratch rectangle reused by every moveReindeer call.
     */
    private final RectInt _rci = new RectInt();

    void moveReindeer(Reindeer reindeer) {
        Building xmasTree = model.findXmasTree();
        Movable movable = reindeer.get(Movable.class);
        if (xmasTree == null) {
            movable.moveToRandomCell();
        }
        else {
            _rci.set(xmasTree.bounds);
            // The target area is the tree's bounds grown by reindeerXmasTreeRange; without a tree,
            // any random cell is used.
            _rci.expand(eventInfo.reindeerXmasTreeRange);
            movable.moveToRandomCell(_rci);
        }
        // Each walk leg clears the current action, so actionCount counts actions only since the
        // last move.
        reindeer.action = null;
        reindeer.actionCount = 0;
        updateReindeerState(reindeer, ReindeerState.walk);
    }

    void evictReindeer(Reindeer reindeer) {
        Movable movable = reindeer.get(Movable.class);
        updateReindeerState(reindeer, ReindeerState.leave);
        Bubble.removeSafe(null, reindeer);
        // The leave branch of updateReindeer removes the unit once this path ends at the visitors
        // spot.
        movable.moveTo(model.zoo.cells.getVisitorsSpot());
    }

    @Override
    public void onPassivate() {
        // The reindeer is not removed at once; it walks out and is removed on arrival.
        Reindeer reindeer = findReindeer();
        if (reindeer != null) {
            evictReindeer(reindeer);
        }
    }

    /**
     * Reads nothing from the stream; a loaded game gets a new reindeer on a random character cell.
     */
    @Override
    public void load(DataIO in, byte version) {
        // reindeer will be created anyway
        createReindeer(model.zoo.cells.getRandomCharacterCell());

    }

    @Override
    public void onActivate() {
        // Null spawns the reindeer at the visitors spot, and the bubble is then refreshed for the
        // new unit.
        createReindeer(null);

        updateReindeerBubble();
    }
}
