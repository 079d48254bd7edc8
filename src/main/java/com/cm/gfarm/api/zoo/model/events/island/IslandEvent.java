/*
 * The island's regular event. It supplies its stage and task info sets from injected @Info fields
 * and creates task adapters as context beans. It opens by centring the viewport on the box
 * building that the tutorial logic finds. It stores nothing of its own, since load and save are
 * empty. Starting may pause the timeout depending on tutorial progress; event start activates the
 * next stage, and timeout finishes the event.
 */
package com.cm.gfarm.api.zoo.model.events.island;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;

public class IslandEvent extends AbstractRegularEvent<IslandEventTaskInfo> {

    @Info
    public IslandEventInfo                      eventInfo;
    
    @Info
    public InfoSet<EventStageInfo>              islandEventStages;

    @Info
    public InfoSet<IslandEventTaskInfo>         islandEventTasks;

    @Autowired
    @Bind(".")
    public HudButtonModelIsland                 hudRightButtonModel;

    @Override
    public void destroy() {
        // Local state is cleared before the base teardown runs.
        clear();
        super.destroy();
    }

    
    @Override
    public boolean openEvent() {
        // Returns true even when no box building is found and nothing is centred.
        centerViewportOnBox();
        return true;
    }
    
    public void centerViewportOnBox() {
        Building box = zoo.tutor.island0TutorLogic.findBoxBuilding();
        // With no box building, neither the viewport move nor the islandShowUnicornBox event
        // happens.
        if(box!=null) {
            box.centerViewport();
            fireEvent(ZooEventType.islandShowUnicornBox, box);
        }
    }
    
    @Override
    public void load(DataIO dataIO, byte version) {
    }

    @Override
    public void save(DataIO dataIO) {
    }

    @Override
    public RegularEventType getType() {
        return RegularEventType.island;
    }

    @Override
    public void start() {
        super.start();
        // The timeout stays paused until the allocateBox tutorial step is complete; the event
        // button is enabled either way.
        if (!model.getZoo().tutor.isStepComplete(TutorStepType.allocateBox)){
            model.pauseTimeout();
        }
        model.setEventButtonEnabled(true);
    }

    @Override
    public void onEventStart() {
        super.onEventStart();
        model.setEventButtonEnabled(true);
        // Unlike start, this pauses the timeout with no tutorial check.
        model.pauseTimeout();
        model.activateNextStage(true, true);
    }

    @Override
    public void onTimeout() {
        model.finishEvent();
    }

    @Override
    public ZooEventId getEventId() {
        return ZooEventId.island;
    }

    @Override
    public InfoSet<? extends EventStageInfo> getStageInfoSet() {
        return islandEventStages;
    }

    @Override
    public InfoSet<IslandEventTaskInfo> getTaskInfoSet() {
        return islandEventTasks;
    }

    @Override
    public EventTaskAdapter<?, ?> createTaskAdapter(IslandEventTaskInfo info) {
        // The info argument is not used; every task info gets an IslandEventTask bean from the
        // context.
        return context.getBean(IslandEventTask.class);
    }

    @Override
    public InfoSet<GenericDialogInfo> getEventDialogInfoSet() {
        // The island event has no dialog info set.
        return null;
    }
}
