/*
 * Runs the cats regular event and hands the witch character's life to a bound WitchController.
 * init resolves the witch's visitor info, start places a witch on a random cell, onEventStart
 * enables the event button, spawns a witch with its bubble, activates the first stage, fires
 * catsEventStart and saves, and onEventFinish fires catsEventFinish and sends the witch away.
 * destroy unbinds the controller before the base teardown. Tasks are built by asking the context
 * for the class named by each task's type, and save and load write and read nothing.
 */
package com.cm.gfarm.api.zoo.model.events.cats;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.cats.controller.WitchController;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;

public class CatsEvent extends AbstractRegularEvent<CatsEventTaskInfo> {

    @Info
    public CatsEventInfo                                    eventInfo;

    @Info
    public InfoSet<EventStageInfo>                          catsEventStages;

    @Info
    public InfoSet<CatsEventTaskInfo>                       catsEventTasks;

    @Autowired
    @Bind(".")
    public WitchController                                  witchController;

    @Autowired
    public VisitorApi                                       visitorApi;

    @Autowired
    public BuildingApi                                      buildingApi;

    @Autowired
    @Bind(".")
    public HudButtonModelWitchCat                           hudRightButtonModel;

    public VisitorInfo                                      witchInfo;

    public BuildingInfo                                     witchSanctuary;

    @Override
    public void init() {
        super.init();
        // The controller's createWitch reads this field through model.witchInfo, so it has to be
        // set here, before start or onEventStart spawns a witch.
        witchInfo = visitorApi.visitors.getById(eventInfo.witchVisitorId);
    }

    @Override
    public void destroy() {
        // Runs the controller's onUnbind first, which removes its zoo event listener and clears
        // its zoo, unit manager and randomizer references.
        witchController.unbindSafe();

        super.destroy();
    }

    @Override
    public void start() {
        super.start();
        // The controller spawns the witch on a random character cell, or on the visitors spot when
        // no such cell is returned.
        witchController.start();

        model.setEventButtonEnabled(true);
    }

    @Override
    public void onEventFinish() {
        super.onEventFinish();

        fireEvent(ZooEventType.catsEventFinish, this);
        // The finish event is fired before the witch is evicted, so listeners still find the witch
        // unit.
        witchController.onEventFinish();
    }

    @Override
    public void onEventStart() {
        super.onEventStart();

        model.setEventButtonEnabled(true);
        // Creates a fresh witch at the visitors spot and gives it its bubble.
        witchController.onEventStart();

        // The event needs at least one stage, since index 0 is read without a check.
        EventStage stage = model.stages.get(0);
        model.activateStage(stage, true);

        fireEvent(ZooEventType.catsEventStart, this);

        // Saves the state only after the first stage has been activated.
        save();
    }

    /**
     * Returns null when no unit has the sanctuary building id; the controller then lets the witch
     * walk to any random cell.
     */
    public Building findSanctuary() {
        Unit unit = unitManager.findUnit(eventInfo.sanctuaryBuildingId);
        return unit != null ? unit.get(Building.class) : null;
    }

    // ------------------------------------------------------------

    @Override
    public RegularEventType getType() {
        return RegularEventType.cats;
    }

    @Override
    public InfoSet<? extends EventStageInfo> getStageInfoSet() {
        return catsEventStages;
    }

    @Override
    public InfoSet<CatsEventTaskInfo> getTaskInfoSet() {
        return catsEventTasks;
    }

    @Override
    public EventTaskAdapter<?, ?> createTaskAdapter(CatsEventTaskInfo taskInfo) {
        Class<? extends CatsEventTask> taskImplType = taskInfo.type.implementationType;
        // Each task type names its implementation class, and the context supplies the instance
        // used as the task adapter.
        return context.getBean(taskImplType);
    }

    @Override
    public ZooEventId getEventId() {
        return ZooEventId.cats;
    }

    @Override
    public InfoSet<GenericDialogInfo> getEventDialogInfoSet() {
        // This event has no event dialog info set.
        return null;
    }

    // ------------------------------------------------------------

    @Override
    public void save(DataIO output) {
        // nothing is persisted for this event
    }

    @Override
    public void load(DataIO input, byte version) {
        // nothing is persisted for this event
    }
}
