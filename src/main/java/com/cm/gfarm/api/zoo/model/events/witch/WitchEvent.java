/*
 * Runs the witch seasonal event: it wires its bound components (controllers, machines, generators)
 * into one adapter list and forwards the event lifecycle to them. The intro dialog and intro
 * cartoon gate the start. The event timeout is paused on start and resumed only after the first
 * dialog closes. Once the intro cartoon ends, a scripted camera move to the chariot activates the
 * first stage. Claiming the reward of the last stage plays the outro cartoon, and finishing that
 * cartoon ends the event. Persistence writes the intro flag followed by each stateful component in
 * a fixed order that load reads back identically.
 */
package com.cm.gfarm.api.zoo.model.events.witch;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventCartoon;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.events.witch.controller.ChariotController;
import com.cm.gfarm.api.zoo.model.events.witch.controller.SanctuaryController;
import com.cm.gfarm.api.zoo.model.events.witch.controller.WitchController;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s2.PatchGenerator;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s3.BatteriesGenerator;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class WitchEvent
        extends
            AbstractRegularEvent<WitchEventTaskInfo> {
    
    /**
     * Each component bound with "." shares this event as its model; most are also registered in
     * adapters during init.
     */
    @Autowired
    @Bind(".")
    public WitchController witchController;
    
    @Autowired
    @Bind(".")
    public ChariotController chariotController;
    
    @Autowired
    @Bind(".")
    public WitchCloudMachine cloudMachine;
    
    @Autowired
    @Bind(".")
    public PatchGenerator patchGenerator;
    
    @Autowired
    @Bind(".")
    public ConversionMachine conversionMachine;
    
    @Autowired
    @Bind(".")
    public BatteriesGenerator batteriesGenerator;
    
    @Autowired
    @Bind(".")
    public SanctuaryController sanctuaryController;
    
    @Autowired
    @Bind(".")
    public WitchEventHudNotifications hudNotifications;
    
    @Autowired
    @Bind(".")
    public HudButtonModelWitch hudRightButtonModel;
    
    @Autowired
    public PayloadEventManager witchEvents;
    
    @Info
    public InfoSet<GenericDialogInfo> witchEventDialogs;
    
    @Info
    public InfoSet<WitchEventTaskInfo> witchEventTasks;
    
    @Info
    public InfoSet<EventStageInfo> witchEventStages;
    
    @Info
    public WitchEventInfo eventInfo;
    
    @Autowired
    public BuildingApi buildingApi;
    
    @Autowired
    public VisitorApi visitorApi;
    
    /**
     * Resolved in init from the ids in eventInfo; task adapters receive witchSanctuary when they
     * are created.
     */
    public BuildingInfo witchSanctuary;
    public VisitorInfo witchInfo;
    
    /**
     * Becomes true when the first event dialog closes. It controls whether the event button is
     * enabled and is saved as the first value.
     */
    public boolean introCompleted;
    
    
    /**
     * Iteration order here is the order of clear, start, onEventStart and onEventFinish across
     * components. Save and load use their own explicit order.
     */
    final Array<WitchEventAdapter> adapters = LangHelper.array();
    
    @Override
    public void init() {
        // Info and autowired beans must already be injected, since the lookups below use ids from
        // eventInfo.
        super.init();
        witchSanctuary = buildingApi.buildings.getById(eventInfo.sanctuaryBuildingId);
        witchInfo = visitorApi.visitors.getById(eventInfo.witchVisitorId);
        adapters.add(batteriesGenerator);
        adapters.add(chariotController);
        adapters.add(cloudMachine);
        adapters.add(conversionMachine);
        adapters.add(patchGenerator);
        adapters.add(sanctuaryController);
        adapters.add(witchController);
    }
    
    @Override
    protected void onZooEvent(ZooEventType type, final PayloadEvent event) {
        switch (type) {
        case eventDialogPassivated:
            // The first dialog close completes the intro: the timeout paused in onEventStart
            // resumes, the button is enabled, witchEventStart fires and the state is saved. Any
            // later dialog close just opens the event window.
            if (!introCompleted) {
                introCompleted = true;
                model.resumeTimeout();
                model.setEventButtonEnabled(introCompleted);
                fireEvent(ZooEventType.witchEventStart, this);
                save();
            } else {
              model.openEvent();
            }
            break;
            
        case eventStageRewardClaimed:
            // Only the final stage's reward triggers the outro cartoon, whose end finishes the
            // event further below.
            if(model.isLastStage()) {
                // cartoon is activated if player reached the last stage
                model.cartoon.activate(eventInfo.outroId, true);
            } 
            break;
        case eventCartoonPassivated:
            EventCartoon payload = (EventCartoon) event.getPayload();
            // The intro and outro ids are checked separately, so a cartoon matching neither is
            // ignored.
            if (payload.cartoon.is(eventInfo.introId)) {
                EventStage currentStage = model.currentStage;
                // No stage yet means this is the first time the intro has played: the chariot
                // starts at the first configured id and the camera is scripted to its magic spot
                // with input denied.
                if (currentStage == null) {
                    chariotController.updateChariot(eventInfo.chariotIds[0]);
                    ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();
                    batch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
                    batch.scriptExecutionFinishedCallback = new Callable.CP<Boolean>() {
                        
                        @Override
                        public void call(Boolean finished) {
                            // Activates stage 0 whatever value the finished flag carries, then
                            // saves so the activation persists.
                            EventStage eventStage = model.stages.get(0);
                            model.activateStage(eventStage, true);
                            save();
                        }
                    };
                    
                    CenterViewportScript script = (CenterViewportScript) zoo.scriptParser
                            .obtainScript(ScriptType.centerViewport);
                    ZooCell findMagicSpot = zoo.cells.findMagicSpot(MagicSpotType.WITCH_CHARIOT_CELL);
                    script.setStaticPosition(findMagicSpot.getX(), findMagicSpot.getY());
                    script.viewportScrollVelocity = 600f;
                    script.viewportCenterOffsetY = -111;
                    batch.scripts.add(script);
                    zoo.scriptParser.appendScriptBatch(batch);
                } else {
                    // When the intro replays after stages exist, the first stage shows its stage
                    // intro dialog and later stages open the event window.
                    if (currentStage.getIndex() == 0) {
                        model.dialog.activateStageIntro(currentStage);
                    } else {
                        model.openEvent();
                    }
                }
            }
            if (payload.cartoon.is(eventInfo.outroId)) {
                model.finishEvent();
            }
            break;
            
        default:
            break;
        }
    }
    
    @Override
    public void onStageClear() {
        // The conversion machine is reset on every stage clear in addition to the base stage
        // cleanup.
        super.onStageClear();
        conversionMachine.clear();
    }
    
    @Override
    public RegularEventType getType() {
        return RegularEventType.witch;
    }
    
    @Override
    public InfoSet<? extends EventStageInfo> getStageInfoSet() {
        return witchEventStages;
    }
    
    @Override
    public InfoSet<WitchEventTaskInfo> getTaskInfoSet() {
        return witchEventTasks;
    }
    
    @Override
    public EventTaskAdapter<?, ?> createTaskAdapter(WitchEventTaskInfo taskInfo) {
        // The task bean is looked up by the class the task type names. It receives the sanctuary
        // resolved in init, so this needs init to have run first.
        Class<? extends WitchEventTask> type = taskInfo.type.implementationType;
        WitchEventTask task = context.getBean(type);
        task.sanctuaryInfo = witchSanctuary;
        return task;
    }
    
    @Override
    public InfoSet<GenericDialogInfo> getEventDialogInfoSet() {
        return witchEventDialogs;
    };
    
    @Override
    public void clear() {
        // Base state is cleared first, then every adapter in list order.
        super.clear();
        for (WitchEventAdapter a : adapters) {
            a.clear();
        }
    }
    
    @Override
    public void save(DataIO dio) {
        // Write order must match load exactly, because fields are read back positionally.
        // Sanctuary controller and HUD objects are not written.
        dio.writeBoolean(introCompleted);
        dio.saveVersioned(witchController);
        dio.saveVersioned(chariotController);
        dio.saveVersioned(cloudMachine);
        dio.saveVersioned(conversionMachine);
        dio.saveVersioned(patchGenerator);
        dio.saveVersioned(batteriesGenerator);
    }
    
    @Override
    public void load(DataIO dio, byte version) {
        // The version argument is not used here; each component carries its own version through
        // loadVersioned.
        introCompleted = dio.readBoolean();
        dio.loadVersioned(witchController);
        dio.loadVersioned(chariotController);
        dio.loadVersioned(cloudMachine);
        dio.loadVersioned(conversionMachine);
        dio.loadVersioned(patchGenerator);
        dio.loadVersioned(batteriesGenerator);
    }
    
    @Override
    public void destroy() {
        // Adapters and base state are cleared before the base teardown runs.
        clear();
        super.destroy();
    }
    
    @Override
    public void start() {
        super.start();
        // Adapters start after the base event has started. The button is enabled only if the intro
        // was already completed, for example after a load.
        for (WitchEventAdapter a : adapters) {
            a.start();
        }
        model.setEventButtonEnabled(introCompleted);
    }
    
    @Override
    public void onEventStart() {
        super.onEventStart();
        // The timeout stays paused until the first dialog close resumes it in onZooEvent.
        model.pauseTimeout();
        model.setEventButtonEnabled(introCompleted);
        for (WitchEventAdapter a : adapters) {
            a.onEventStart();
        }
        save();
    }
    
    @Override
    public void onEventFinish() {
        super.onEventFinish();
        // witchEventFinish fires before the adapters get their own finish callbacks.
        fireEvent(ZooEventType.witchEventFinish, this);
        for (WitchEventAdapter a : adapters) {
            a.onEventFinish();
        }
    }
    
    public Building findSanctuary() {
        // Returns null when no unit with the sanctuary building id exists or it has no Building
        // component.
        Unit unit = unitManager.findUnit(eventInfo.sanctuaryBuildingId);
        return unit != null ? unit.get(Building.class) : null;
    }
    
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        // The cloud machine is the only component that receives debug HTTP requests after the base
        // handling.
        cloudMachine.processRequest(request);
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter wr) {
        super.processResponse(response, wr);
        // Appends a witch section with the model and intro flag, followed by the cloud machine's
        // own output.
        wr.h3(getSimpleName());
        wr.propertyTable("model", model, "introCompleted", introCompleted);
        cloudMachine.processResponse(response, wr);
    }

    @Override
    public boolean activateStageIntro(EventStage stage) {
        // Stage 0 plays the intro cartoon and returns true to report that the intro was handled
        // here; other stages return false.
        if (stage.getIndex() == 0) {
            model.cartoon.activate(eventInfo.introId);
            return true;
        }
        return false;
    }
    
    public int getSpeedupTasksPrice() {
        return model.getSpeedupTasksPrice();
    }
    @Override
    public boolean isHelpAvailable() {
        // Converts the zero-based index to one-based, so help is reported only for index 4 (4 + 1
        // = 5).
        int stageIndex = model.getCurrentStageIndex() + 1;
        return stageIndex == 5;
    }
    @Override
    public ZooEventId getEventId() {
        return ZooEventId.witch;
    }
}
