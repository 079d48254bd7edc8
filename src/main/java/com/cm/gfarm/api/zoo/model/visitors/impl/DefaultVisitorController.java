/*
 * Drives each visitor through a state machine. `update` dispatches on the visitor's state: it
 * expels leaving visitors, picks random targets through `selectTarget`, lets `activateBuilding`
 * handle visitors heading for a building, and steers walkers. `activateBuilding` records the
 * visitor in the building's visitor list and on its cell. It then either schedules the end after
 * the building's usage time or, for queued entrances, lets `updateEntrances` admit visitors
 * indoors or shift queues forward. `buildingActivationEnd` undoes that bookkeeping and resumes
 * `update`, while the building create, move and remove hooks recheck paths or dismiss visitors.
 */
package com.cm.gfarm.api.zoo.model.visitors.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEntrance;
import com.cm.gfarm.api.zoo.model.buildings.BuildingEntranceType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.VisitableBuilding;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingFinder;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingFinderResult;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.creatures.Creature;
import com.cm.gfarm.api.zoo.model.creatures.Creatures;
import com.cm.gfarm.api.zoo.model.creatures.MoveEndEvent;
import com.cm.gfarm.api.zoo.model.creatures.Path;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorMood;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;

import java.util.List;

import lorvario.common.api.unit.impl.AbstractUnitEvent;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitEventListener;
import lorvario.common.api.unit.model.UnitTask;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.RectInt;

public class DefaultVisitorController extends AbstractVisitorController {

    @Autowired
    BuildingFinder buildingFinder;

    @Info
    VisitorsInfo info;

    @Configured
    VisitorsImpl visitors;

    /**
     * Fired by the task that `scheduleActivationEnd` stores; ends the activation normally, so
     * premature is false.
     */
    final Callable.CP<Unit> buildingActivationEndCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            Visitor visitor = unit.get(Visitor.class);
            buildingActivationEnd(unit, visitor, false);
        }

    };

    /**
     * Added by `advanceEntranceQueue` to each visitor shifted one queue cell forward; on the first
     * move-end event it detaches and re-runs `updateEntrances` for the visitor's building.
     */
    final UnitEventListener visitorQueueMoveListener = new UnitEventListener() {

        @Override
        public void unitEvent(Unit unit, AbstractUnitEvent event) {
            if (event.is(MoveEndEvent.class)) {
                Visitor visitor = unit.get(Visitor.class);
                assert visitor.targetBuilding != null;
                if (visitor.targetBuilding != null) {
                    VisitableBuilding vb = visitor.targetBuilding.get(VisitableBuilding.class);

                    // Detached before `updateEntrances`, because that call may shift this same
                    // visitor again and re-add the listener.
                    unit.removeEventListener(this);

                    updateEntrances(vb);
                }
            }
        }

    };

    /**
     * Used by `selectTarget` to retry `update` two seconds after no target cell was found.
     */
    final Callable.CP<Unit> updateUnitCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            Visitor visitor = unit.get(Visitor.class);
            update(visitor);
        }

    };

    @Override
    public void update(Visitor visitor) {
        // Mood and the remaining-time pause are reset on every call, whatever the state.
        visitor.mood.set(VisitorMood.HAPPY);
        visitor.remainingTimePaused = false;

        ZooCell currentCell = visitor.getCell();
        VisitorState visitorState = visitor.state.get();

        // The leave flag overrides any current state and is recorded before the switch expels the
        // visitor.
        if (visitor.leave) {
            visitorState = VisitorState.LEAVING;
            visitors.updateVisitorState(visitor, visitorState);
        }

        switch (visitorState) {
            case LEAVING: {
                visitors.expellVisitor(visitor);
                break;
            }
            // `ACTIVATING_BUILDING` reaches here after `buildingActivationEnd` calls `update`
            // without changing the state, so a finished visitor picks a fresh target.
            case NEW:
            case STOPPED:
            case ACTIVATING_BUILDING: {
                selectTarget(visitor);
                break;
            }
            // `activateBuilding` checks whether the visitor has reached its target and acts on it.
            case TARGETING_BUILDING: {
                activateBuilding(visitor);
                break;
            }
            case WALKING: {
                if (visitor.target == currentCell) {
                    // every second reached target steers the visitor towards an activatable building
                    if (++visitor.overalTargetReachCount == 2) {
                        // Resetting keeps the cycle: arrivals 1, 3, 5 pick random targets and
                        // arrivals 2, 4, 6 head for a building; `buildingActivationEnd` also
                        // zeroes the counter.
                        visitor.overalTargetReachCount = 0;

                        Array<VisitableBuilding> buildings = buildingFinder.findActivatableBuildings(visitor);
                        if (buildings.size > 0) {
                            // A single candidate is taken directly; otherwise the one closest to
                            // the current cell.
                            Building b = (buildings.size == 1 ? buildings.get(0) : buildingFinder.findClosestBuilding(currentCell, buildings)).building;

                            RectInt bounds = b.boundsWithSidewalk;
                            // The goal is the cell at the (x, y) corner of the building's bounds
                            // with sidewalk, replaced by the nearest traversable zoo cell when
                            // blocked.
                            ZooCell target = visitors.zoo.cells.get(bounds.x, bounds.y);
                            if (!target.isTraversable()) {
                                target = target.findClosestTraversableCell(target.cells.getZooArea());
                            }
                            visitor.target = target;
                            // State stays `WALKING`, so on arrival the counter becomes 1 and
                            // `selectTarget` runs, which may spot the building on the new path.
                            visitors.moveVisitorTo(visitor, target);
                        } else {
                            selectTarget(visitor);
                        }
                    } else {
                        selectTarget(visitor);
                    }
                } else if (visitor.target == null) {
                    selectTarget(visitor);
                }
                break;
            }
        }
    }

    @Override
    public void onBuildingCreate(Visitor visitor, Building building) {
        // A new building may cover cells on the visitor's path or its target.
        checkVisitorPath(visitor);
    }

    @Override
    public void onBuildingMove(Visitor visitor, BuildingMove buildingMove) {
        // Before a move, visitors of a visitable building are dismissed; after it, the path is
        // checked against the new footprint.
        if (buildingMove.after) {
            checkVisitorPath(visitor);
        } else {
            if (buildingMove.building.info.type.visitable) {
                dismissBuildingVisitor(visitor, buildingMove.building);
            }
        }
    }

    @Override
    public void onBuildingRemove(Visitor visitor, Building building) {
        // Only visitable buildings can hold visitors, so others need no action here.
        if (building.info.type.visitable) {
            dismissBuildingVisitor(visitor, building);
        }
    }

    void selectTarget(Visitor visitor) {
        ZooCell currentCell = visitor.getCell();
        Cells cells = currentCell.cells;
        Zoo zoo = cells.getZoo();

        // The target is a random cell from the mask built for the current cell; when the mask
        // yields none, the visitor stops and `update` retries after two seconds.
        CellsMask mask = cells.getCharacterTargetMask(currentCell);
        ZooCell target = mask.getRandom(visitors.randomizer, true);
        if (target == null) {
            visitors.stopVisitor(visitor);
            visitor.getUnit().scheduleAfter(updateUnitCallback, 2f);
        } else {
            validate(target != null);
            validate(mask.isSet(target));

            visitor.target = target;

            // The path to the random target is scanned for a building of interest within the
            // visitor's watch radius.
            List<ZooCell> path = zoo.getPaths().findPath(currentCell, target);
            int r = visitor.info.watchRadius;
            BuildingFinderResult result = buildingFinder.findInterestingBuildingOnThePath(visitor, currentCell, path, r);
            if (result != null) {
                // If the building is found but its visible cell lies outside the radius, the
                // visitor first walks only to the path cell, keeping the random cell as
                // `visitor.target`.
                if (currentCell != result.pathCell && !currentCell.isCellInRadius(result.buildingVisibleCell, r)) {
                    visitors.moveVisitorTo(visitor, result.pathCell);
                    visitors.updateVisitorState(visitor, VisitorState.WALKING);
                } else {
                    // Otherwise the building becomes the goal and the state moves to
                    // `TARGETING_BUILDING`, which `update` hands to `activateBuilding`.
                    visitor.targetBuilding = result.building;
                    assert visitor.targetBuilding != null;
                    visitors.moveVisitorTo(visitor, result.targetCell, true);
                    visitors.updateVisitorState(visitor, VisitorState.TARGETING_BUILDING);
                }
            } else {
                visitors.moveVisitorTo(visitor, target);
                visitors.updateVisitorState(visitor, VisitorState.WALKING);
            }
        }
    }

    void checkVisitorPath(Visitor visitor) {
        // A target that became blocked is moved to the nearest traversable cell in the zoo area.
        ZooCell ot = visitor.target;
        if (ot != null && !ot.isTraversable()) {
            visitor.target = ot.findClosestTraversableCell(ot.cells.getZooArea());
            assert visitor.target.isTraversable();
        }
        Unit unit = visitor.getUnit();
        Path path = unit.find(Path.class);
        if (path != null) {
            ZooCell currentCell = visitor.getCell();
            if (currentCell.isTraversable()) {
                // Only the unwalked rest of the path, from `path.index` on, is scanned; the first
                // blocked cell forces a new target.
                for (int i = path.index, n = path.cells.size; i < n; i++) {
                    ZooCell cell = path.cells.get(i);
                    if (!cell.isTraversable()) {
                        selectTarget(visitor);
                        break;
                    }
                }
            } else {
                // A visitor standing on a now-blocked cell is teleported to the closest
                // traversable cell before retargeting.
                RectInt zooArea = currentCell.cells.getZooArea();
                ZooCell sibling = currentCell.findClosestTraversableCell(zooArea);
                assert sibling != null;
                Zoo zoo = currentCell.cells.getZoo();
                zoo.getCreatures().teleportCreatureTo(unit, sibling);
                selectTarget(visitor);
            }
        }
    }

    void dismissBuildingVisitor(Visitor visitor, Building building) {
        // A visitor only heading for the building gets a new target; one already using it is not
        // retargeted here.
        if (visitor.targetBuilding == building && !visitor.isActivatingBuilding()) {
            selectTarget(visitor);
        }
        VisitableBuilding vb = building.get(VisitableBuilding.class);
        // Membership is checked by identity; a premature end skips the normal resets and returns
        // an indoor visitor straight to `update` instead of walking it out.
        if (vb.visitors.contains(visitor, true)) {
            Unit visitorUnit = visitor.getUnit();
            buildingActivationEnd(visitorUnit, visitor, true);
        }
    }

    void activateBuilding(Visitor visitor) {
        ZooCell currentCell = visitor.getCell();
        // Until the visitor stands on its target cell it is still moving, so nothing is done.
        if (currentCell != visitor.target) {
            assert visitor.find(Path.class) != null;
        } else {
            Building building = visitor.targetBuilding;
            if (building == null || visitor.targetBuilding != building) {
                selectTarget(visitor);
            } else {
                // The visitor must stand on the building's own target cell before it counts as
                // using the building.
                ZooCell buildingTargetCell = buildingFinder.findBuildingTargetCell(visitor, building);
                if (currentCell == buildingTargetCell) {
                    assert visitor.targetBuilding != null;
                    assert currentCell.visitor == null;
                    Unit buildingUnit = building.getUnit();
                    VisitableBuilding vb = buildingUnit.get(VisitableBuilding.class);
                    // The state and the cell occupant are set before `updateEntrances`, which
                    // reads queue cells' occupants and asserts they are activating.
                    visitors.markBuildingActivated(visitor, building);
                    visitors.updateVisitorState(visitor, VisitorState.ACTIVATING_BUILDING);

                    vb.visitors.add(visitor);
                    vb.visitorsCount.setInt(vb.visitors.size);
                    currentCell.visitor = visitor;

                    BuildingEntranceType entranceType = building.info.entranceType;
                    // Queued entrances admit visitors through `updateEntrances`; other buildings
                    // simply end the activation after the usage time.
                    if (entranceType.queued) {
                        updateEntrances(vb);
                    } else {
                        assert vb.enclosure != null;
                        scheduleActivationEnd(visitor);
                    }
                } else {
                    // With no usable target cell, the building is still marked activated and a new
                    // target is chosen.
                    if (buildingTargetCell == null) {
                        visitors.markBuildingActivated(visitor, building);
                        selectTarget(visitor);
                    } else {
                        visitors.moveVisitorTo(visitor, buildingTargetCell, true);
                    }
                }
            }
        }
    }

    void scheduleActivationEnd(Visitor visitor) {
        BuildingInfo buildingInfo = visitor.targetBuilding.info;
        // The stored task lets `buildingActivationEnd` cancel it, and `updateEntrances` treats
        // null as "not yet scheduled". This requires a non-null `targetBuilding`.
        visitor.buildingActivationEndTask = visitor.getUnit().scheduleAfter(buildingActivationEndCallback, buildingInfo.usageTime);
    }

    void updateEntrances(VisitableBuilding vb) {
        if (vb.info.entranceType.indoors) {
            // Admits visitors while indoor capacity remains and someone is queued. Entrances are
            // picked round-robin after `lastUsedEntranceIndex`, skipping empty ones; with 3
            // entrances and a last index of 2, entrance 0 is tried first.
            while (vb.getIndoorVisitorCount() < vb.info.maxVisitors && vb.getQueuedVisitorCount() > 0) {
                BuildingEntrance entrance;
                do {
                    vb.lastUsedEntranceIndex = (vb.lastUsedEntranceIndex + 1) % vb.entrances.size;
                    entrance = vb.entrances.get(vb.lastUsedEntranceIndex);
                } while (entrance.isEmpty());
                ZooCell firstCell = entrance.cells.get(0);
                assert firstCell == entrance.traversibleCell;
                Visitor visitor = firstCell.visitor;

                assert visitor != null;
                assert visitor.stateIs(VisitorState.ACTIVATING_BUILDING);

                // The queue head goes inside hidden, is walked to the entrance cell, frees the
                // head cell, starts its usage timer, and the rest of the queue shifts up.
                visitor.indoors.set(true);
                Creature creature = visitor.getUnit().get(Creature.class);
                creature.hidden.set(true);
                Creatures creatures = visitor.getZoo().getCreatures();
                creatures.directCreatureTo(visitor, entrance.cell);
                firstCell.visitor = null;

                scheduleActivationEnd(visitor);

                advanceEntranceQueue(entrance, 0);
            }
        } else {
            // For outdoor queues, each stable entrance with a free head and an occupied second
            // cell is shifted forward; an occupied head without a task gets its end scheduled.
            // This needs at least two queue cells.
            for (int i = 0; i < vb.entrances.size; i++) {
                BuildingEntrance entrance = vb.entrances.get(i);
                if (entrance.isStable()) {
                    ZooCell firstCell = entrance.cells.get(0);
                    Visitor visitor = firstCell.visitor;
                    if (visitor == null) {
                        // Example: the queue [empty, A, B] becomes [A, B, empty]; when A's move
                        // ends, the listener re-runs this method, which schedules A's end.
                        ZooCell nextCell = entrance.cells.get(1);
                        Visitor nextVisitor = nextCell.visitor;
                        if (nextVisitor != null) {
                            advanceEntranceQueue(entrance, 0);
                        }
                    } else if (visitor.buildingActivationEndTask == null) {
                        scheduleActivationEnd(visitor);
                    }
                }
            }
        }
    }

    /**
     * Shifts the contiguous run of visitors after `cellIndex` one cell toward the head, stopping
     * at the first empty cell. For example, [empty, A, B, empty, C] with index 0 becomes [A, B,
     * empty, empty, C] and returns A, or null when nobody moved.
     */
    Visitor advanceEntranceQueue(BuildingEntrance entrance, int cellIndex) {
        Visitor result = null;

        ZooCell prevCell = entrance.cells.get(cellIndex);
        assert prevCell.visitor == null;
        for (int i = cellIndex + 1; i < entrance.cells.size; i++) {
            ZooCell cell = entrance.cells.get(i);
            if (cell.visitor == null) {
                break;
            }
            assert prevCell.visitor == null;

            Visitor visitor = cell.visitor;

            assert visitor.stateIs(VisitorState.ACTIVATING_BUILDING);

            // Occupancy moves at once, before the walk finishes, so later queue checks already see
            // the new layout.
            prevCell.visitor = visitor;
            cell.visitor = null;

            Zoo zoo = cell.cells.getZoo();
            zoo.getCreatures().directCreatureTo(visitor, prevCell);
            visitor.getUnit().addEventListener(visitorQueueMoveListener);

            prevCell = cell;

            if (result == null) {
                result = visitor;
            }
        }
        return result;
    }

    void buildingActivationEnd(Unit unit, Visitor visitor, boolean premature) {
        ZooCell cell = visitor.getCell();
        // The cell is cleared first so a queue head looks free when `updateEntrances` runs below.
        cell.visitor = null;

        Building building = visitor.targetBuilding;
        Unit buildingUnit = building.getUnit();
        VisitableBuilding vb = buildingUnit.get(VisitableBuilding.class);

        assert vb.visitors.contains(visitor, true);
        // Removal is by identity, and the count property is refreshed to match the list size.
        vb.visitors.removeValue(visitor, true);

        vb.visitorsCount.setInt(vb.visitors.size);
        BuildingEntranceType entranceType = building.info.entranceType;
        if (entranceType.queued) {
            updateEntrances(vb);
        }

        // Only a normal end resets the time decrease factor and the guide request.
        if (!premature) {
            visitor.remainingTimeDecreaseFactor = 1f;
            visitor.askingForGuide.set(false);
        }

        // When no activatable building remains, the visitor's record of activated buildings starts
        // over.
        Array<VisitableBuilding> activatableBuildings = buildingFinder.findActivatableBuildings(visitor, 1);
        if (activatableBuildings.size == 0) {
            visitor.activatedBuildings.clear();
        }
        visitor.overalTargetReachCount = 0;
        UnitTask task = visitor.buildingActivationEndTask;
        if (task != null) {
            // When this runs from the scheduled task itself, that task is still running and is not
            // cancelled.
            if (!task.isRunning()) {
                task.cancel();
            }
            visitor.buildingActivationEndTask = null;
        }

        // The target building is cleared only after `vb` and the entrance type have been read from
        // it.
        visitor.targetBuilding = null;

        if (visitor.indoors.get()) {
            visitor.indoors.set(false);
            Creature creature = visitor.getUnit().get(Creature.class);
            creature.hidden.set(false);
            // A premature indoor end resumes `update` at once; a normal one walks the visitor out
            // to the entrance's traversable cell and leaves arrival to the visitors' move-end
            // listener.
            if (premature) {
                update(visitor);
            } else {
                BuildingEntrance entrance = vb.findEntrance(cell);
                assert entrance != null;
                visitor.getZoo().getCreatures().directCreatureTo(visitor, entrance.traversibleCell);
                unit.addEventListener(visitors.unitMoveEndEventListener);
            }
        } else {
            update(visitor);
        }

        // Runs only with assertions on: every remaining visitor must still target this building
        // and be activating.
        if (LangHelper.isAssert()) {
            for (Visitor v : vb.visitors) {
                assert v.targetBuilding == building;
                assert v.stateIs(VisitorState.ACTIVATING_BUILDING);
            }
        }
    }

}
