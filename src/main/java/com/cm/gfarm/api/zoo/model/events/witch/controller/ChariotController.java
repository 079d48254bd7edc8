/*
 * Keeps one chariot building on the zoo's WITCH_CHARIOT_CELL magic spot in step with the witch
 * event. Event activation, stage changes and task fulfilment pick the chariot id for the current
 * stage, or the spine id once a createClouds task is fulfilled, and rebuild the building only when
 * the standing chariot has a different id. The new chariot's footprint is cleared first, and the
 * chariot gets this controller as its tap handler, so a tap opens the event. When the event
 * finishes, the chariot is removed.
 */
package com.cm.gfarm.api.zoo.model.events.witch.controller;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventAdapter;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import java.util.Iterator;

import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ChariotController extends WitchEventAdapter implements Callable.CRP2<Boolean, Obj, Boolean> {

    @Override
    protected void onZooEvent(ZooEventType zooEvent, PayloadEvent payloadEvent) {
        super.onZooEvent(zooEvent, payloadEvent);
        switch (zooEvent) {
            case eventCartoonActivated:
            case eventStageActivate:
            case eventStageStateChanged:
            case eventTaskFulfilled:
                updateChariot(null);
                break;
        }
    }

    /**
     * Scans every Building component and keeps the last one whose unit id is in chariotIds or
     * equals chariotSpineId, so if several match, the later one wins; returns null when none
     * match.
     */
    public Building findChariot() {
        Building chariot = null;
        for (Iterator<Building> iterator = unitManager.getComponents(Building.class).iterator(); iterator.hasNext();) {
            Building building = iterator.next();
            String unitId = building.getUnitId();
            if (LangHelper.contains(eventInfo.chariotIds, unitId) || unitId.equals(eventInfo.chariotSpineId)) {
                chariot = building;
            }
        }
        return chariot;
    }

    public void updateChariot(String newBuildingId) {
        int stageIdx = events.getCurrentStageIndex();
        // With no explicit id and no current stage (index -1), there is no id to pick, and this
        // return also keeps chariotIds from being indexed with -1.
        if (newBuildingId == null && stageIdx == -1) {
            return;
        }

        final Building chariot = findChariot();

        if (newBuildingId == null) {
            // chariotIds is indexed by stage, so the current stage index must be within its
            // length.
            newBuildingId = eventInfo.chariotIds[stageIdx];
        }

        // get spine instead of build
        for (WitchEventTaskInfo taskInfo: model.witchEventTasks) {
            // A fulfilled createClouds task overrides both the stage id and an id passed in by the
            // caller.
            if (taskInfo.type == WitchTaskType.createClouds) {
                EventTask task = events.tasks.findByKey(taskInfo.id);
                if (task != null && task.isFulfilled()) {
                    newBuildingId = eventInfo.chariotSpineId;
                }
            }
        }

        BuildingInfo info = events.buildingApi.getBuildingInfo(newBuildingId);
        // create is false only when a chariot already stands with the wanted id; for example, a
        // stage 1 chariot and a stage 2 id give true, so the old one is removed and the new one
        // built.
        boolean create = !(chariot != null && chariot.isUnitId(newBuildingId));

        if (create) {
            if (chariot != null) {
                if (log.isDebugEnabled()) {
                    log.debug("removeChariot: %s", chariot.getUnitId());
                }
                chariot.remove(false);
            }

            ZooCell cell = zoo.cells.findMagicSpot(MagicSpotType.WITCH_CHARIOT_CELL);
            // clear up cell for a new Chariot
            for (int x = cell.getX() + info.width - 1; x >= cell.getX(); x--) {
                for (int y = cell.getY() + info.height - 1; y >= cell.getY(); y--) {
                    ZooCell curr = zoo.cells.get(x, y);
                    {
                        Building building = curr.getBuilding();
                        if (building != null) {
                            building.remove(true);
                        }
                    }
                    {
                        Obstacle obstacle = curr.getObstacle();
                        if (obstacle != null) {
                            zoo.obstacles.remove(obstacle, false);
                        }
                    }
                    {
                        Statik statik = curr.getStatik();
                        if (statik != null) {
                            zoo.statiks.remove(statik);
                        }
                    }
                }
            }

            // The chariot is placed directly in READY state on the magic spot's cell.
            Building newChariot = zoo.buildings.build(info, cell.getX(), cell.getY(), BuildingState.READY);
            Obj obj = newChariot.getObj();
            // Taps on the new chariot are routed to call below.
            obj.tapHandler = this;

            if (log.isDebugEnabled()) {
                log.debug("createChariot: %s", newChariot.getUnitId());
            }
        }
    }

    @Override
    public void start() {
        super.start();
        // A chariot already present in the unit manager only needs its tap handler set again;
        // otherwise one is built for the current stage.
        final Building chariot = findChariot();
        if (chariot != null) {
            chariot.getObj().tapHandler = this;
        } else {
            updateChariot(null);
        }
    }

    @Override
    public void onEventFinish() {
        super.onEventFinish();
        final Building chariot = findChariot();
        if (chariot != null) {
            chariot.remove(false);
        }
    }

    @Override
    public Boolean call(Obj p1, Boolean p2) {
        if (p2) {
            return false; // do nothing
        }
        model.getModel().openEvent();
        return true;
    }

}
