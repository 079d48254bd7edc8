/*
 * Tracks the witch event's sanctuary building and drives its bubbles and tap behaviour. The
 * sanctuary is found on bind through the model, or caught when a building allocation with
 * sanctuaryBuildingId is committed. setSanctuary turns off the guide and store for it and makes
 * this controller its tap handler, and onUnbind turns these back. Each conversion machine state
 * change swaps the sanctuary's bubble and shows a task progress bubble while a conversion runs,
 * and zoo load end resyncs that progress bubble. A tap acts on the first active witch task of a
 * handled type: it opens the matching screen or blocks input.
 */
package com.cm.gfarm.api.zoo.model.events.witch.controller;

import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventAdapter;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionState;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s5.CreateClouds;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

public class SanctuaryController extends WitchEventAdapter implements Callable.CRP2<Boolean, Obj, Boolean> {

    /**
     * Null until a bound model has a sanctuary or one is committed by allocation; onUnbind clears
     * it again.
     */
    public Building sanctuary;

    /**
     * Bound to the conversionMachine.state holder, so it runs on each state change and maps the
     * new state to one of three bubble ids from eventInfo.
     */
    @BindMethodHolder(
        @Bind("conversionMachine.state")
    )
    public void onConversionMachineStateChange(HolderView<ConversionState> view, ConversionState change) {
        // validate
        if (sanctuary == null) {
            return;
        }

        // skip during visiting
        if (zoo.isVisiting()) {
            return;
        }

        // select bubble

        String bubbleId = null;
        // A state with no case here, or a configured id that is null, leaves bubbleId null, and
        // then the bubble is removed rather than added.
        switch (change) {
            case ConversionInProgress:
                bubbleId = eventInfo.sanctuaryBubbleProgress;
                break;
            case ConversionFinished:
                bubbleId = eventInfo.sanctuaryBubbleCompleted;
                break;
            case ConversionNotStarted:
                bubbleId = eventInfo.sanctuaryBubbleIdle;
                break;
        }

        // update

        if (bubbleId != null) {
            Bubble.addSafe(bubbleId, sanctuary);
        } else {
            Bubble.removeSafe(null, sanctuary);
        }

        // The progress bubble is synced after the state bubble so both follow the same new state.
        syncProgressBubble();

    }

    @Override
    public void onEventFinish() {
        super.onEventFinish();
        // If the sanctuary reports isBuilding when the event ends, it is switched straight to
        // READY.
        if (sanctuary != null && sanctuary.isBuilding()) {
            sanctuary.setState(BuildingState.READY);
        }
    }

    /**
     * Does nothing without a sanctuary or while unbound; otherwise it shows convertionTask's
     * progress on the sanctuary only while the state is ConversionInProgress, and removes it in
     * any other state.
     */
    private void syncProgressBubble() {
        if (sanctuary != null && isBound()) {
            if (model.conversionMachine.state.get() == ConversionState.ConversionInProgress) {
                TaskProgressBubble.addSafe(model.conversionMachine.convertionTask, sanctuary, false);
            } else {
                TaskProgressBubble.removeSafe(sanctuary);
            }
        }
    }

    @Override
    protected void onZooEvent(ZooEventType zooEvent, PayloadEvent payloadEvent) {
        super.onZooEvent(zooEvent, payloadEvent);
        switch (zooEvent) {
            // Catches the sanctuary when it is placed while the event is running, matched by its
            // unit id.
            case buildingAllocationCommit: {
                BuildingAllocation allocation = payloadEvent.getPayload();
                Building building = allocation.building;
                if (building != null) {
                    if (building.isUnitId(eventInfo.sanctuaryBuildingId)) {
                        sanctuary = building;
                        setSanctuary(sanctuary);
                    }
                }
                break;
            }
            case zooLoadEnd: {
                // After a zoo load, the progress bubble is rebuilt from the restored conversion
                // state.
                syncProgressBubble();
                break;
            }
        }
    }

    /**
     * The caller must pass a non-null building; each call site here checks for null first.
     */
    void setSanctuary(Building sanctuary) {
        this.sanctuary = sanctuary;
        this.sanctuary.getObj().disableGuide = true;
        this.sanctuary.storeDisabled = true;
        this.sanctuary.getObj().tapHandler = this;
    }

    @Override
    protected void onBind(WitchEvent model) {
        super.onBind(model);
        sanctuary = model.findSanctuary();
        if (sanctuary != null) {
            setSanctuary(sanctuary);
        }
    }

    @Override
    protected void onUnbind(WitchEvent model) {
        // The sanctuary is looked up again through the model, its flags, tap handler and bubble
        // are reset, and super.onUnbind runs only after this cleanup.
        sanctuary = model.findSanctuary();
        if (sanctuary != null) {
            sanctuary.getObj().disableGuide = false;
            sanctuary.storeDisabled = false;
            sanctuary.getObj().tapHandler = null;
            Bubble.removeSafe(null, sanctuary);
            sanctuary = null;
        }
        super.onUnbind(model);
    }

    @Override
    public Boolean call(Obj obj, Boolean canTap) {
        for (EventTask task : events.tasks) {
            EventTaskAdapter taskAdapter = task.taskAdapter;
            if (!task.isActive() || !(taskAdapter instanceof WitchEventTask)) {
                continue;
            }
            WitchEventTask witchTask = (WitchEventTask) taskAdapter;
            WitchEventTaskInfo taskInfo = witchTask.info;
            WitchTaskType taskType = taskInfo.type;
            switch (taskType) {
                case createClouds:
                    // The cast relies on a task of type createClouds having a CreateClouds
                    // adapter; getGoto runs only while checkReward is false, and the tap counts as
                    // handled either way.
                    CreateClouds createClouds = (CreateClouds) witchTask;
                    if (!events.checkReward()) {
                        createClouds.getGoto();
                    }
                    return true;
                case openSanctuary: {
                    // block input
                    return false;
                }
                case buildSanctuary: {
                    // block input
                    return false;
                }
                case guideCatsToSanctuary: {
                    fireEvent(ZooEventType.witchSanctuaryBuildingOpen, witchTask);
                    return true;
                }
                case collectRopes:
                case createPatches: {
                    fireEvent(ZooEventType.witchConversionMachineOpen, model.conversionMachine);
                    return true;
                }
                case createBatteries:
                case collectKioskResources: {
                    fireEvent(ZooEventType.witchConversionMachineOpen, model.conversionMachine);
                    return true;
                }
                case collectSpeciesResources: {
                    fireEvent(ZooEventType.witchSanctuaryIdleOpen, model);
                    return true;
                }
                default: {
                    break;
                }
            }
        }
        return true;
    }

}
