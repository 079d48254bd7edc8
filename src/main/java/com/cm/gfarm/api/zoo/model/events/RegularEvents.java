/*
 * Runs the zoo's level-gated regular events. It picks the first unfinished event whose level and
 * conditions are met, builds its stages and tasks from the event's info sets, and moves through
 * the stages as tasks are fulfilled and rewards are claimed. The running event, the current stage,
 * the task registry and the pending reward registry are shared by nearly every method. Stages are
 * built once per event in createEvent, while tasks hold only the current stage's tasks:
 * activateStage fills them and clearStage tears them down. Finished events are kept as id hashes
 * together with the level and zoo day of finishing, and save and load persist everything in one
 * fixed order.
 */
package com.cm.gfarm.api.zoo.model.events;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooErrorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventCartoon;
import com.cm.gfarm.api.zoo.model.events.common.EventConditionInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventDialog;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventStageInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventStageState;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskState;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.Properties;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class RegularEvents extends ZooAdapter {

    /**
     * Every configured event, in scan order. startNewEvent walks it from the start, and load
     * resolves saved id hashes against it.
     */
    @Info
    public InfoSet<EventInfo> eventList;

    @Autowired
    public BuildingApi buildingApi;

    /**
     * Stage whose tasks currently sit in tasks. It is null between clearStage and the end of the
     * next activateStage, and whenever no event runs.
     */
    public EventStage currentStage;

    @Autowired
    @Bind(".")
    public EventDialog dialog;

    @Autowired
    @Bind(".")
    public EventCartoon cartoon;

    /**
     * Event duration timer. createEvent schedules it for eventInfo.time when that is positive, and
     * exec hands control to onTimeout. clearEvent cancels it, pause and resume hold its progress,
     * and save and load persist it.
     */
    @Bind(".systemTimeTaskManager")
    public final SystemTimeScheduler timeout = new SystemTimeScheduler() {

        @Override
        public void exec() {
            RegularEvents.this.onTimeout();
        };

    };

    /**
     * Holds hash codes of finished event ids, not the ids themselves. isEventFinished,
     * startNewEvent and the debug table all compare against id.hashCode().
     */
    public final IntArray finishedEvents = new IntArray();
    public final MBooleanHolder eventButtonEnabled = new MBooleanHolder();
    /**
     * Level and zoo day are stored only the first time an event finishes or starts, because every
     * put is guarded by containsKey. A later finish therefore never overwrites the first value.
     */
    public final ObjectIntMap<EventInfo> finishedEventsAtLevel = new ObjectIntMap<EventInfo>();
    public final ObjectIntMap<EventInfo> startedEventsAtZooDay = new ObjectIntMap<EventInfo>();
    public final ObjectIntMap<EventInfo> finishedEventsAtZooDay = new ObjectIntMap<EventInfo>();
    /**
     * Free-form event data; it is persisted only from save version 3 on and is emptied by clear.
     */
    public Properties customEventsData = new Properties();

    /**
     * Running event adapter, or null. While it is set, startNewEvent returns at once.
     */
    public final Holder<AbstractRegularEvent> currentEvent = Holder.Impl.create();
    /**
     * Event-wide flags: attention is raised by task activation and fulfillment, fulfilled by
     * fulfillTask. onEventView and clearEvent reset both.
     */
    public final MBooleanHolder attention = new MBooleanHolder();
    public final MBooleanHolder fulfilled = new MBooleanHolder();
    /**
     * Stages of the running event keyed by id, in info-set order; that order defines findNext,
     * indexOf and which stages count as earlier.
     */
    public final RegistryMap<EventStage, String> stages = RegistryMapImpl.createMap();
    /**
     * Only the current stage's tasks, keyed by id; requiredTasks lookups in activateTasks resolve
     * against this registry.
     */
    public final RegistryMap<EventTask, String> tasks = RegistryMapImpl.createMap();
    /**
     * Rewards waiting to be claimed. checkReward fills it and claimRewardInternal pays it out and
     * empties it.
     */
    public final Registry<EventReward> rewards = RegistryImpl.create();

    /**
     * Set by start and reset by clear.
     */
    public boolean started;

    /**
     * Runs when the timer fires. A last stage check ignores optional tasks, so the stage can still
     * complete here. If the event is still not complete (current stage done and no stage after
     * it), timeout is fired, the event is recorded as finished at the present level and zoo day,
     * and the adapter's onTimeout runs. currentEvent is not cleared here; claimTimeoutReward or
     * finishEvent ends the event.
     */
    public void onTimeout() {
        AbstractRegularEvent eventAdapter = getEventAdapter();
        checkStageFulfilled(true);
        if (!isCurrentEventCompleted()) {
            fireEvent(ZooEventType.eventTimeout, this);
            int levelValue = getLevelValue();
            LangHelper.addIfMissing(eventAdapter.eventInfo.id.hashCode(), finishedEvents);
            if (!finishedEventsAtLevel.containsKey(eventAdapter.eventInfo)) {
                finishedEventsAtLevel.put(eventAdapter.eventInfo, levelValue);
            }
            if (!finishedEventsAtZooDay.containsKey(eventAdapter.eventInfo)) {
                finishedEventsAtZooDay.put(eventAdapter.eventInfo, zoo.metrics.getDay());
            }
            eventAdapter.onTimeout();
        }
        save();
    }

    /**
     * True only when the current stage is completed and is the last one: findNext returns null
     * when no stage follows.
     */
    public boolean isCurrentEventCompleted() {
        if (!this.currentStage.isCompleted()) {
            return false;
        }
        EventStage next = stages.findNext(currentStage);
        return next == null;
    }

    /**
     * Uses &= rather than an early exit, so isFulfilled is called on every task; an empty registry
     * yields true.
     */
    public boolean isAllTasksFulfilled() {
        boolean fulfilledAll = true;
        for (EventTask task : tasks) {
            fulfilledAll &= task.isFulfilled();
        }
        return fulfilledAll;
    }

    /**
     * clearEvent runs before the history is wiped, so the running event's listeners, adapters and
     * timer are torn down through the normal path first.
     */
    @Override
    public void clear() {
        super.clear();
        clearEvent();

        finishedEvents.clear();
        finishedEventsAtLevel.clear();
        startedEventsAtZooDay.clear();
        finishedEventsAtZooDay.clear();
        customEventsData.clear();
        currentEvent.setNull();
        dialog.clear();
        rewards.removeAll();

        started = false;
    }

    /**
     * A saved event resumes here, or starts again from its first stage when the adapter reports
     * isRestart. The early return skips the rest because startEvent has already rebuilt stages and
     * fired activation. Otherwise each loaded task adapter is started, startNewEvent runs (it
     * returns at once while an event exists), and checkReward offers any pending reward again.
     */
    @Override
    public void start() {
        super.start();
        started = true;

        AbstractRegularEvent event = currentEvent.get();
        if (event != null) {
            if (event.isRestart()) {
                // restart the event from the beginning
                startEvent(event.eventInfo);
                return;
            }
            event.start();
        }

        for (EventTask task : tasks) {
            task.taskAdapter.start();
        }

        startNewEvent();
        checkReward();
    }

    @Override
    public void destroy() {
        clearEvent();
        super.destroy();
    }

    /**
     * A new zoo day or a claimed level-up reward can make another event eligible, so both trigger
     * startNewEvent.
     */
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
        switch (eventType) {
            case zooNewDay:
            case playerLevelUpRewardClaimed:
                startNewEvent();
                break;
            default:
                break;
        }
    }

    // ----------------------------------
    // Load/Save
    // ----------------------------------

    @Override
    public void save(DataIO out) {
        // Write order must match load exactly. It writes finished hashes, the current event id
        // hash or null, both flags and the cartoon. Only if an event runs does it add the timer,
        // the event, the stage id hash and, only if a stage is set, the task records and the stage
        // state. The three maps and the properties always close the record.
        out.writeArray(finishedEvents);
        AbstractRegularEvent event = currentEvent.get();
        out.writeIdHash(event == null ? null : event.eventInfo);
        out.writeHolder(attention);
        out.writeHolder(fulfilled);
        out.saveVersioned(cartoon);
        if (event != null) {
            timeout.save(out);

            // event
            out.saveVersioned(event);

            // stages, tasks
            out.writeIdHash(currentStage != null ? currentStage.info : null);
            if (currentStage != null) {
                // Each task record holds id hash, counter, state, attention, adapter data and
                // claimed flag; load reads the same six fields in this order.
                out.writeSize(tasks);
                for (EventTask task : tasks) {
                    out.writeIdHash(task);
                    out.writeHolder(task.counter);
                    out.writeEnumHolder(task.state);
                    out.writeHolder(task.attention);
                    out.saveVersioned(task.taskAdapter);
                    out.writeBoolean(task.claimed);
                }

                out.writeEnumHolder(currentStage.state);
            }
        }

        out.writeIdHashIntMap(finishedEventsAtLevel);
        out.writeIdHashIntMap(startedEventsAtZooDay);
        out.writeIdHashIntMap(finishedEventsAtZooDay);
        out.writeProperties(customEventsData);
    }

    @Override
    public void load(DataIO in) {
        // createEvent runs before any stage data is read, so the stages exist when the saved stage
        // id hash is resolved.
        in.readArray(finishedEvents);
        EventInfo ei = in.readIdHash(eventList, true);
        in.readHolder(attention);
        in.readHolder(fulfilled);
        in.loadVersioned(cartoon);
        if (ei != null) {
            AbstractRegularEvent eventAdapter = createEvent(ei);
            timeout.load(in);
            if (timeout.task != null) {
                // The restored timer's duration is reset from the info: time times 1000, for
                // example 3600 becomes 3600000.
                timeout.task.setDuration((long) (ei.time * 1000f));
            }
            currentEvent.set(eventAdapter);
            in.loadVersioned(eventAdapter);
            InfoSet<?> stageInfoSet = eventAdapter.getStageInfoSet();
            EventStageInfo stageInfo = null;
            // On iOS a saved stage hash that matches no stage info is reported and the whole event
            // is dropped instead of failing the load. On other platforms the exception goes to
            // handle.
            try {
                stageInfo = (EventStageInfo) in.readIdHash(stageInfoSet);
            } catch (RuntimeException e) {
                if (ZooPlatform.isAnyIos() && e.toString().contains("Element not found for hash")) {
                    reportError(ZooErrorType.eventElementNotFound, e);
                    // clear out this event
                    clearEvent();
                    return;
                } else {
                    handle(e);
                }
            }
            if (stageInfo != null) {
                EventStage stage = stages.getByKey(stageInfo.id);
                // No task activation and no intro: this only recreates the stage's task adapters
                // and registers them in tasks, so the saved records below can be found by id. The
                // stage state it sets is overwritten from the save afterwards.
                activateStage(stage, false, false);
                InfoSet<EventTaskInfo> taskInfoSet = eventAdapter.getTaskInfoSet();
                for (int i = 0, size = in.readSize(); i < size; ++i) {
                    EventTaskInfo taskInfo = in.readIdHash(taskInfoSet);
                    EventTask task = tasks.getByKey(taskInfo.id);
                    in.readHolder(task.counter);
                    // createEvent left the task disabled, and updateTaskState moves it to the
                    // saved state. It runs the adapter callback and listener registration for that
                    // state instead of only setting the field.
                    updateTaskState(task, in.readEnum(EventTaskState.class));
                    in.readHolder(task.attention);
                    in.loadVersioned(task.taskAdapter);
                    task.claimed = in.readBoolean();
                }
                in.readEnumHolder(EventStageState.class, stage.state);
            }
        }
        // Sections added in later versions are read only when the stored version carries them.
        // Version 0 data has none of the three maps, so they stay empty.
        if (version >= 1) {
            in.readIdHashIntMap(eventList, finishedEventsAtLevel, true);
        }
        if (version >= 2) {
            in.readIdHashIntMap(eventList, startedEventsAtZooDay, true);
            in.readIdHashIntMap(eventList, finishedEventsAtZooDay, true);

        }
        if (version >= 3) {
            customEventsData = in.readProperties();
        }
    }

    /**
     * Starts at most one event. It returns null while an event runs, during easter, outside local
     * mode or while the first island event is active. Otherwise the first event in eventList order
     * that is unfinished, has level at or below the player's and accepts the zoo is started. For
     * example, at level 5 an unfinished level-7 event is skipped even if its conditions hold.
     */
    public AbstractRegularEvent startNewEvent() {
        if (currentEvent.isNotNull()) {
            return null;
        }

        // disable all level dependent events on easter
        if (zoo.easter.isActive()) {
            return null;
        }

        // disable all level dependent events in non-local mode
        if (!zoo.isLocal()) {
            return null;
        }

        // disable all level dependent events on first island event
        if (zoo.island1Event.isActive()) {
            return null;
        }

        // Runs before the scan, so an island event taken back out of finishedEvents can be picked
        // up in this same call.
        hackNonStartedIslandEvent();

        AbstractRegularEvent event = null;
        int lvl = getLevelValue();
        for (EventInfo eventInfo : eventList) {
            if (finishedEvents.contains(eventInfo.id.hashCode())) {
                // this event was finished already
                continue;
            }

            boolean isLevel = eventInfo.level > lvl;
            if (isLevel) {
                // level not reached yet
                continue;
            }

            if (eventInfo.accept(zoo, 0L)) {
                // first found is started
                event = startEvent(eventInfo);
                break;
            }
        }

        return event;
    }

    /**
     * Removes the hash of the id "island" from finishedEvents when the tutorial step allocateBox
     * is not completed, which makes that event eligible again.
     */
    private void hackNonStartedIslandEvent() {
        if (finishedEvents.contains("island".hashCode())) {
            boolean eventStarted = getZoo().tutor.isStepCompleted(TutorStepType.allocateBox);
            if (!eventStarted) {
                // island event not started yet, so it must not be counted as finished
                finishedEvents.removeValue("island".hashCode());
            }
        }
    }

    public AbstractRegularEvent startEvent(EventInfo eventInfo) {
        // Clears any running event first, so only one event lives at a time.
        clearEvent();

        AbstractRegularEvent event = createEvent(eventInfo);

        currentEvent.set(event);
        // bindings are set, event is alive
        event.onEventStart();
        // The start day is recorded only on the first start of this event; restarts keep the
        // original day.
        if (!startedEventsAtZooDay.containsKey(eventInfo)) {
            startedEventsAtZooDay.put(eventInfo, zoo.metrics.getDay());
        }

        fireEventWhenStarted(ZooEventType.eventActivated, event);
        save();
        return event;
    }

    /**
     * Gets the adapter bean for the info's type, binds it and arms the timer when time is
     * positive. It then builds one pending EventStage per stage info, taking each task info whose
     * stage field equals the stage id as a disabled task. Task adapters are not created here;
     * activateStage does that. When getStageInfoSet returns null, no stages are built.
     */
    AbstractRegularEvent createEvent(EventInfo eventInfo) {
        AbstractRegularEvent event = context.getBean(eventInfo.type.implementationType);
        event.eventInfo = eventInfo;
        event.bind(this);

        if (eventInfo.time > 0) {
            timeout.scheduleAfter(eventInfo.time);
        }

        InfoSet<EventStageInfo> stageInfos = event.getStageInfoSet();
        InfoSet<EventTaskInfo> taskInfos = event.getTaskInfoSet();

        if (stageInfos != null) {
            for (EventStageInfo stageInfo : stageInfos) {
                EventStage stage = new EventStage();
                stage.events = this;
                stage.event = event;
                stage.info = stageInfo;
                stage.state.set(EventStageState.pending);

                for (EventTaskInfo taskInfo : taskInfos) {
                    if (taskInfo.stage.equals(stage.info.id)) {
                        EventTask task = new EventTask();
                        task.stage = stage;
                        task.info = taskInfo;
                        task.state.set(EventTaskState.disabled);
                        stage.tasks.add(task);
                    }
                }

                stages.add(stage);
            }
        }

        return event;
    }

    /**
     * Debug HTTP commands. Each check is an independent if, so several parameters in one request
     * are all handled. Starting an event is deferred through runNextTime instead of running inside
     * the request.
     */
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        String cmd = request.getParameter("cmd");
        if ("clearEvent".equals(cmd)) {
            clearEvent();
        }

        if ("forceTimeout".equals(cmd)) {
            forceTimeout();
        }

        if ("fulfillTasks".equals(cmd)) {
            for (EventTask task : tasks) {
                fulfillTask(task);
            }
        }

        final String objId = request.getParameter("eventId");
        if (objId != null) {
            final EventInfo eventInfo = eventList.getById(objId);
            if ("start".equals(cmd)) {
                zoo.runNextTime(new Runnable() {
                    public void run() {
                        startEvent(eventInfo);
                    }
                });
            }
        }

        String stageId = request.getParameter("stageId");
        if (stageId != null) {
            EventStage stage = stages.getByKey(stageId);

            if ("activate".equals(cmd)) {
                activateStage(stage, true);
            }
            if ("activateSilent".equals(cmd)) {
                activateStage(stage, true, false);
            }
            if ("help".equals(cmd)) {
                helpStage(stage);
            }
        }
        String taskId = request.getParameter("taskId");
        if (taskId != null) {
            EventTask task = tasks.getByKey(taskId);

            if ("activate".equals(cmd)) {
                activateTask(task);
            }
            if ("disable".equals(cmd)) {
                disableTask(task);
            }
            if ("fulfill".equals(cmd)) {
                fulfillTask(task);
            }
            if ("attention".equals(cmd)) {
                task.attention.setTrue();
            }
            // The "-1" command keeps incrementing until getRemain() is at most 1, or until
            // counterInc refuses because the task is fulfilled or disabled.
            if ("-1".equals(cmd)) {
                while (task.getRemain() > 1) {
                    if (!counterInc(task)) {
                        break;
                    }
                }
            }
        }

        // The running event and each task adapter then receive the same request for their own
        // commands.
        AbstractRegularEvent event = currentEvent.get();
        if (event != null) {
            event.processRequest(request);
            for (EventTask task : tasks) {
                task.taskAdapter.processRequest(request);
            }

        }
    }

    /**
     * Moves the timer to fire after 10 in the unit scheduleAfter uses for eventInfo.time. It does
     * nothing without a current stage.
     */
    public void forceTimeout() {
        if (currentStage == null) {
            return;
        }
        timeout.scheduleAfter(10);
        save();
    }


    @Override
    public void processResponse(HttpResponse resp, HtmlWriter out) {
        super.processResponse(resp, out);

        AbstractRegularEvent event = currentEvent.get();
        out.commandsForm("refresh", "forceTimeout", "fulfillTasks", "clearEvent");

        EasyUI easyUI = new EasyUI(out);
        EasyUIDataGrid dg = easyUI.dataGrid().title("events").fitColumns().rownumbers();
        dg.addColumn("id");
        dg.addColumn("type");
        dg.addColumn("level");
        dg.addColumn("complete").callback(new Callable.CRP() {
            public Object call(Object from) {
                return isEventFinished(((EventInfo) from).id) ? "complete" : "";
            }
        });

        dg.addColumn("action").field("x").nodata().formatterActionForm("eventId", "id", "start");

        dg.render(out);
        dg.renderDataScript(out, eventList);

        if (event != null) {
            RegularEventType regularEventType = event.getType();
            dg = easyUI.dataGrid().title(regularEventType + "-stages").fitColumns().rownumbers();
            dg.addColumn("id");
            dg.addColumn("current");
            dg.addColumn("state");
            dg.addColumn("action").field("x").nodata().formatterActionForm("stageId", "id", "activate", "activateSilent", "help");
            dg.render(out);
            dg.renderDataScript(out, stages);

            dg = easyUI.dataGrid().title(regularEventType + "-tasks").fitColumns().rownumbers();
            dg.addColumn("id");
            dg.addColumn("type").field("info.type");
            dg.addColumn("adapter").field("taskAdapter.class.simpleName");
            dg.addColumn("counter");
            dg.addColumn("amount").field("info.amount");
            dg.addColumn("state");
            dg.addColumn("claimed");
            dg.addColumn("attention");
            dg.addColumn("action").field("x").nodata()
                    .formatterActionForm("taskId", "id", "activate", "disable", "fulfill", "attention", "-1");
            dg.render(out);
            dg.renderDataScript(out, tasks);

            event.processResponse(resp, out);
            for (EventTask task : tasks) {
                task.taskAdapter.processResponse(resp, out);
            }
        }

        EventStage stage = currentStage;
        out.propertyTable("currentEvent", event == null ? null : event.getType(), "currentStage", stage != null ? stage.info.id
                : null, "attention", attention, "fulfilled", fulfilled, "zooDay",
                zoo.metrics.getDay(), "timeout", timeout, "timePassed", getEventTimePassed(), "rewards", rewards,
                "finishedEvents", finishedEvents, "finishedEventsLevels", finishedEventsAtLevel, "customEventsData",
                customEventsData
                , "startedEventsAtZooDay", startedEventsAtZooDay
                , "finishedEventsAtZooDay", finishedEventsAtZooDay
        );

        cartoon.processResponse(resp, out);

        achievRenderer.render(out, eventList);
    }

    /**
     * Picks the stage after currentStage, or the first stage when none is current. Returns false
     * only when no such stage exists, such as after the last stage.
     */
    public boolean activateNextStage(boolean activateTasks, boolean showIntro) {
        EventStage stage = stages.findNext(currentStage);

        if (currentStage == null) {
            stage = stages.get(0);
        }
        if (stage != null) {
            activateStage(stage, activateTasks, showIntro);
            return true;
        }
        return false;
    }

    /**
     * Tears down the current task adapters and marks every stage before nextStage completed. The
     * previous stage goes back to pending if it was unfinished, so jumping to another stage leaves
     * it resumable. Then an adapter is created and wired for each task of nextStage and added to
     * tasks before the stage becomes active.
     */
    public void activateStage(EventStage nextStage, boolean activateTasks, boolean activateIntro) {
        EventStage previousCurrentStage = currentStage;
        clearStage();

        // all previous stages have been completed
        int count = stages.indexOf(nextStage);
        for (int i = 0; i < count; ++i) {
            EventStage previousStage = stages.get(i);
            previousStage.state.set(EventStageState.completed);
        }

        if (previousCurrentStage != null && !previousCurrentStage.isCompleted()) {
            previousCurrentStage.state.set(EventStageState.pending);
        }

        AbstractRegularEvent event = currentEvent.get();
        clearStage();

        event = nextStage.event;

        // Each adapter gets its task, info, zoo, unit manager, randomizer and scheduler before
        // bind and onCreate, so onCreate can rely on all of them.
        for (EventTask task : nextStage.tasks) {
            EventTaskAdapter adapter = event.createTaskAdapter(task.info);
            task.taskAdapter = adapter;
            task.eventAdapter = event;
            adapter.events = this;
            adapter.task = task;
            adapter.info = task.info;
            adapter.zoo = zoo;
            adapter.unitManager = zoo.unitManager;
            adapter.rnd = zoo.unitManager.getRandomizer();
            adapter.systemTimeTaskManager =  this.systemTimeTaskManager;
            adapter.bind(event);
            // adapter is bound to the event and can be initialized
            adapter.onCreate();
            tasks.add(task);
        }

        nextStage.state.set(EventStageState.active);

        // currentStage is still null at this point and is assigned only afterwards. activateTasks
        // works on the tasks registry filled just above.
        if (activateTasks) {
            activateTasks();
        }

        if (activateIntro) {
            dialog.activateStageIntro(nextStage);
        }

        this.currentStage = nextStage;

        fireEvent(ZooEventType.eventStageActivate, this);
        save();
    }

    public void activateStage(EventStage nextStage, boolean activateTasks) {
        activateStage(nextStage, activateTasks, true);
    }

    /**
     * A null or non-positive amount adds nothing and returns null, so reward fields left unset in
     * an info produce no reward entry.
     */
    static EventReward addReward(Registry<EventReward> rewards, RegularEvents events, SecuredInt amount,
                                 ResourceType type, ObjInfo objInfo) {
        if (amount != null && amount.get() > 0) {
            return addReward(rewards, events, amount.get(), type, objInfo);
        } else {
            return null;
        }
    }

    /**
     * Object rewards use amount 1 with a null resource type, and resource rewards pass a null
     * objInfo; claimRewardInternal handles each part separately.
     */
    static EventReward addReward(Registry<EventReward> rewards, RegularEvents events, int amount, ResourceType type,
                                 ObjInfo objInfo) {
        if (amount > 0) {
            EventReward reward = new EventReward();
            reward.events = events;
            reward.amount = new SecuredInt(amount);
            reward.resourceType = type;
            reward.objInfo = objInfo;
            rewards.add(reward);
            return reward;
        } else {
            return null;
        }
    }

    // clear Stage state
    public void clearStage() {
        if (log.isDebugEnabled()) {
            AbstractRegularEvent event = currentEvent.get();
            log.debug("clearStage: adapter=%s, stage=%s", event == null ? null : event.getType().name(), currentStage == null ? null : currentStage.info.id);
        }
        AbstractRegularEvent eventAdapter = currentEvent.get();
        if (eventAdapter != null) {
            eventAdapter.onStageClear();
        }

        for (EventTask task : tasks) {
            EventTaskAdapter<?, ?> taskAdapter = task.taskAdapter;
            if (!task.isDisabled()) {
                updateTaskState(task, EventTaskState.disabled);
            }
            taskAdapter.unbind();
            taskAdapter.destroy();
        }
        tasks.removeAll();
        currentStage = null;
    }

    /**
     * Tears down in order: the stage, then the stage list, then the adapter. eventPassivate fires
     * before onEventFinish while the adapter is still bound. Finally the timer is cancelled and
     * the attention, fulfilled and button flags are reset. finishedEvents is not touched, so an
     * event cleared without finishing can be started again by startNewEvent.
     */
    public void clearEvent() {
        if (log.isDebugEnabled()) {
            AbstractRegularEvent adapter = currentEvent.get();
            log.debug("clearEvent: adapter=%s, stage=%s", adapter == null ? null : adapter.getType().name(), currentStage == null ? null : currentStage.info.id);
        }

        clearStage();
        stages.removeAll();

        AbstractRegularEvent adapter = currentEvent.get();
        if (adapter != null) {
            fireEvent(ZooEventType.eventPassivate, adapter);
            adapter.onEventFinish();
            adapter.clear();
            adapter.unbind();
            currentEvent.setNull();
            setEventButtonEnabled(false);

            adapter.destroy();
        }

        timeout.cancel();
        updateAttention(false);
        fulfilled.setFalse();
        eventButtonEnabled.setFalse();
    }

    /**
     * Records the event as finished (hash, first level, first zoo day) and saves before
     * clearEvent, because clearing removes currentEvent. A running event is required.
     */
    public void finishEvent() {
        if (log.isDebugEnabled()) {
            AbstractRegularEvent adapter = currentEvent.get();
            log.debug("finishEvent: adapter=%s, stage=%s", adapter == null ? null : adapter.getType().name(), currentStage == null ? null : currentStage.info.id);
        }

        AbstractRegularEvent adapter = currentEvent.get();

        int lvl = getLevelValue();
        LangHelper.addIfMissing(adapter.eventInfo.id.hashCode(), finishedEvents);
        if (!finishedEventsAtLevel.containsKey(adapter.eventInfo)) {
            finishedEventsAtLevel.put(adapter.eventInfo, lvl);
        }
        if (!finishedEventsAtZooDay.containsKey(adapter.eventInfo)) {
            finishedEventsAtZooDay.put(adapter.eventInfo, zoo.metrics.getDay());
        }
        save();

        clearEvent();

    }

    /**
     * Activates each disabled task whose requiredTasks are all fulfilled and returns how many were
     * activated. A task B requiring A stays disabled until A is fulfilled; fulfillTask's stage
     * check then calls this again and activates B. Active or fulfilled tasks are never activated
     * again.
     */
    public int activateTasks() {
        int count = 0;
        for (EventTask task : tasks) {
            EventTaskInfo info = task.info;
            boolean canActivate = task.isDisabled();
            if (info.requiredTasks != null) {
                for (String taskId : info.requiredTasks) {
                    EventTask otherTask = tasks.getByKey(taskId);
                    if (otherTask.isFulfilled() == false) {
                        canActivate = false;
                    }
                }
            }
            if (canActivate) {
                activateTask(task);
                ++count;
            }
        }
        return count;
    }

    /**
     * Progress is reset to counter 0 and unclaimed before the state change, so the adapter's
     * onActivate sees a fresh task.
     */
    public void activateTask(EventTask task) {
        task.counter.setInt(0);
        task.claimed = false;
        updateTaskState(task, EventTaskState.active);
        updateAttention(true);
        save();
    }

    /**
     * Sets the counter to the full amount and raises attention on the task and the event.
     * checkStageFulfilled then either completes the stage or activates tasks that were waiting on
     * this one.
     */
    public void fulfillTask(EventTask task) {
        updateTaskState(task, EventTaskState.fulfilled);
        task.attention.setTrue();
        task.counter.setInt(task.info.amount);
        fulfilled.setTrue();
        checkStageFulfilled(false);
        save();
    }

    /**
     * With onTimeout false every task counts. With true, optional tasks are ignored, so a stage
     * whose only open tasks are optional completes at timeout. An empty task list counts as
     * fulfilled. When not fulfilled, it offers any optional task reward and activates newly
     * unlocked tasks.
     */
    private void checkStageFulfilled(boolean onTimeout) {
        boolean stageFulfilled = true;
        for (EventTask task : tasks) {
            if (!onTimeout || !task.info.optional) {
                stageFulfilled &= task.isFulfilled();
            }
        }

        if (stageFulfilled) {
            if (currentStage != null) {
                updateStageState(currentStage, EventStageState.completed);
            }
        } else {
            checkReward();
            activateTasks();
        }
    }

    /**
     * Acts only on a completed current stage. It pays out rewards, then either activates the next
     * stage with tasks and intro, or, after the last stage, stops the timer, fires the claim event
     * and finishes the event.
     */
    public void claimReward() {
        if (currentStage != null && currentStage.isCompleted()) {
            claimRewardInternal();
            EventStage nextStage = stages.findNext(currentStage);
            if (nextStage != null) {
                activateStage(nextStage, true);
            } else {
                timeout.cancel();
                fireEvent(ZooEventType.eventStageRewardClaimed, this);
                finishEvent();
            }
            save();
        }
    }

    /**
     * Pays whatever rewards holds and finishes the event, whatever the stage state.
     */
    public void claimTimeoutReward() {
        claimRewardInternal();
        finishEvent();
        save();
    }

    /**
     * XP goes through addXp; other resource types go to resources with the current stage as
     * source. An objInfo is applied by its object type: buildings go to the warehouse, visitors
     * are unlocked, and avatar infos are added to the zoo. One entry may carry both a resource and
     * an object. The registry is emptied at the end, so each entry is paid once.
     */
    void claimRewardInternal() {
        for (EventReward reward : rewards) {
            if (reward.resourceType != null) {
                if (reward.resourceType == ResourceType.XP) {
                    addXp(reward.amount);
                } else {
                    resources.add(IncomeType.eventStageReward, currentStage, reward.resourceType, reward.amount.get());
                }
            }
            // add object reward
            if (reward.objInfo != null) {
                ObjType objType = reward.objInfo.getObjType();
                switch (objType) {
                    case BUILDING:
                        BuildingInfo buildingInfo = (BuildingInfo) reward.objInfo;
                        zoo.warehouse.storeBuilding(buildingInfo);
                        break;
                    case VISITOR:
                        VisitorInfo visitorInfo = (VisitorInfo) reward.objInfo;
                        zoo.visitors.unlockVisitor(visitorInfo, true);
                        fireEvent(ZooEventType.eventRewardVisitorUnlocked, visitorInfo);
                        break;
                    default:
                        if (reward.objInfo instanceof AvatarInfo) {
                            AvatarInfo avatarInfo = (AvatarInfo)reward.objInfo;
                            zoo.addAvatar(avatarInfo);
                            model.fireEvent(ZooEventType.eventRewardAvatarUnclocked, avatarInfo);
                        }
                }
            }
        }
        rewards.removeAll();

    }

    /**
     * The claimable task is looked up before claimed is set. checkReward then looks for the next
     * reward to offer.
     */
    public void claimTaskReward() {
        EventTask task = currentStage.findClaimableTask();
        claimRewardInternal();
        task.claimed = true;
        fireEvent(ZooEventType.eventOptionalTaskRewardClaimed, task);
        checkReward();
        save();
    }

    public void disableTask(EventTask task) {
        updateTaskState(task, EventTaskState.disabled);
        save();
    }

    /**
     * Completing a stage runs checkReward, which fills rewards from the stage info and announces
     * them.
     */
    void updateStageState(EventStage stage, EventStageState newState) {
        stage.state.set(newState);
        if (newState == EventStageState.completed) {
            checkReward();
        }
        fireEvent(ZooEventType.eventStageStateChanged, stage);
        save();
    }

    /**
     * Priority: a pending reward is kept as is, then a claimable optional task reward, then the
     * completed-stage reward. Returns true only in those cases. A pending task or stage reward is
     * offered again: its view may have been closed unclaimed, or no view listened yet at a load.
     */
    public boolean checkReward() {
        if (currentStage != null) {
            if (!rewards.isEmpty()) {
                if (currentStage.findClaimableTask() != null) {
                    fireEvent(ZooEventType.eventOptionalTaskRewardAvailable, this);
                } else if (currentStage.isCompleted()) {
                    fireEvent(ZooEventType.eventStageRewardAvailable, this);
                }
                return true;
            }

            EventTask optionalTask = currentStage.findClaimableTask();
            if (optionalTask != null) {
                // No avatars are passed for optional task rewards, and false replaces whatever the
                // registry held.
                setRewards(rewards, zoo, optionalTask.info.rewardXp,
                        optionalTask.info.rewardMoney,
                        optionalTask.info.rewardTokens,
                        optionalTask.info.rewardPearls,
                        optionalTask.info.rewardPirateCoins,
                        optionalTask.info.rewardZooEgg,
                        optionalTask.info.rewardBuildings,
                        null,
                        optionalTask.info.rewardVisitor, false);
                fireEvent(ZooEventType.eventOptionalTaskRewardAvailable, this);
                return true;
            }

            if (currentStage.isCompleted()) {
                setRewards(rewards, currentStage.info, false);
                fireEvent(ZooEventType.eventStageRewardAvailable, this);
                return true;
            }
            // With no reward found and the timer neither pending nor paused, the event-level
            // rewards are prepared, but false is still returned, so openEvent fires eventOpen.
            if (!timeout.isPending() && !timeout.isPaused()) {
                AbstractRegularEvent eventAdapter = getEventAdapter();
                EventInfo eventInfo = eventAdapter.eventInfo;
                setRewards(rewards, zoo, eventInfo.rewardXp, eventInfo.rewardMoney, eventInfo.rewardTokens,
                        eventInfo.rewardPearls, eventInfo.rewardPirateCoins, eventInfo.rewardZooEgg,
                        eventInfo.rewardBuildings, eventInfo.rewardAvatars, null, false);
            }
        }
        return false;
    }

    /**
     * Stage rewards carry no avatars and no visitor; false in add replaces earlier entries.
     */
    public void setRewards(Registry<EventReward> rewards, EventStageInfo info, boolean add) {
        setRewards(rewards, zoo, info.rewardXp,
                info.rewardMoney,
                info.rewardTokens,
                info.rewardPearls,
                info.rewardPirateCoins,
                info.rewardZooEgg,
                info.rewardBuildings,
                null,
                null,
                add);
    }

    /**
     * With add false the registry is emptied first, so the call replaces instead of appending.
     * Each positive resource amount makes one entry, and each building id, avatar id and a
     * non-empty visitor id makes one object entry of amount 1. For example, xp 50, money 0 and one
     * building give two entries.
     */
    public static void setRewards(Registry<EventReward> rewards, Zoo zoo, SecuredInt xp, SecuredInt money, SecuredInt tokens,
                                  SecuredInt pearls, SecuredInt pirateCoins, SecuredInt zooEgg, String[] buildings, String[] avatarIds, String visitor, boolean add) {

        if (!add) {
            rewards.removeAll();
        }

        addReward(rewards, zoo.events, xp, ResourceType.XP, null);
        addReward(rewards, zoo.events, money, ResourceType.MONEY, null);
        addReward(rewards, zoo.events, tokens, ResourceType.TOKEN, null);
        addReward(rewards, zoo.events, pearls, ResourceType.PEARL, null);
        addReward(rewards, zoo.events, pirateCoins, ResourceType.PIRATE_COIN, null);
        addReward(rewards, zoo.events, zooEgg, ResourceType.ZOO_EGG, null);

        if (buildings != null) {
            for (String buildingId : buildings) {
                BuildingInfo buildingInfo = zoo.buildingApi.buildings.getById(buildingId);
                addReward(rewards, zoo.events, 1, null, buildingInfo);
            }
        }

        if (avatarIds != null) {
            for (String avatarId : avatarIds) {
                AvatarInfo avatarInfo = zoo.zooApi.avatars.findById(avatarId);
                addReward(rewards, zoo.events, 1, null, avatarInfo);
            }
        }

        if (!StringHelper.isEmpty(visitor)) {
            VisitorInfo visitorInfo = zoo.visitors.visitorApi.visitors.getById(visitor);
            addReward(rewards, zoo.events, 1, null, visitorInfo);
        }
    }

    /**
     * A call with the current state returns at once, so no callbacks or events repeat. Otherwise
     * the adapter's listener follows each state's receiveZooEvents flag: removed for the old
     * state, added for the new. The matching adapter callback runs before the state is stored, so
     * inside it task.state still holds the old value. Attention is raised and change events are
     * fired afterwards.
     */
    void updateTaskState(EventTask task, EventTaskState newState) {
        EventTaskState oldState = task.state.get();

        if (log.isDebugEnabled()) {
            log.debug("updateTaskState(id=%s), %s > %s", task.getId(), oldState, newState);
        }

        if (oldState == newState) {
            // ignore
            return;
        }

        EventTaskAdapter<?, ?> taskAdapter = task.taskAdapter;
        GenericPayloadEventManager<ZooEventType> eventManager = getEventManager();
        if (oldState != null && oldState.receiveZooEvents) {
            eventManager.removeListener(taskAdapter);
        }
        if (newState.receiveZooEvents) {
            eventManager.addListener(taskAdapter);
        }

        switch (newState) {
        case active:
            taskAdapter.onActivate();
            break;
        case fulfilled:
            taskAdapter.onFulfill();
            break;
        case disabled:
            taskAdapter.onPassivate();
            break;
        }

        task.state.set(newState);
        task.attention.setTrue();

        zoo.fireEvent(ZooEventType.eventTaskStateChanged, task);
        if (newState == EventTaskState.fulfilled) {
            zoo.fireEvent(ZooEventType.eventTaskFulfilled, task);
        }
        save();
    }

    /**
     * Returns false without counting for fulfilled or disabled tasks. Each accepted call adds one,
     * and reaching info.amount fulfills the task; with amount 3, the third call brings the counter
     * to 3 and fulfills it.
     */
    public boolean counterInc(EventTask task) {
        if (task.isFulfilled() || task.isDisabled()) {
            return false;
        }

        fireEvent(ZooEventType.eventCounterInc, task);

        int count = task.counter.add(1);
        boolean fulfill = count >= task.info.amount;

        if (fulfill) {
            fulfillTask(task);
        }

        save();

        return true;
    }

    /**
     * Unchecked cast to the caller's expected type; a mismatch fails only where the caller uses
     * the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractRegularEvent<?>> T getEvent() {
        return (T) currentEvent.get();
    }

    /**
     * Clears attention on every task and on the event. save runs only when some task's setFalse
     * returned true.
     */
    public void onEventView() {
        boolean changed = false;
        for (EventTask task : tasks) {
            changed |= task.attention.setFalse();
        }
        updateAttention(false);
        fulfilled.setFalse();
        if (changed) {
            save();
        }
    }

    /**
     * eventAttentionChanged fires only when setBoolean reports a change.
     */
    void updateAttention(boolean value) {
        if (attention.setBoolean(value)) {
            fireEvent(ZooEventType.eventAttentionChanged, this);
        }
    }

    /**
     * Columns of the debug condition table; expr0 to expr4 show the first five conditions of an
     * event.
     */
    private static enum EventInfoColimns {
        id,
        type,
        isFinished,
        level,
        expr0,
        expr1,
        expr2,
        expr3,
        expr4;
    }

    /**
     * For a level-5 event at zoo level 7, the level cell reads TRUE, 5 and (5<=7) on three lines.
     */
    AbstractHtmlTableRenderer<EventInfo, EventInfoColimns> achievRenderer =
            new AbstractHtmlTableRenderer<EventInfo, EventInfoColimns>() {
                @Override
                public Object getValue(EventInfoColimns coln, EventInfo rowObject) {
                    switch (coln) {
                        case id:
                            return rowObject.id;
                        case type:
                            return rowObject.type;
                        case level:
                            boolean accepted = rowObject.level <= zoo.getLevelValue();
                            return String.valueOf(accepted).toUpperCase() +
                                    "\n" + rowObject.level + "\n(" + rowObject.level + "<=" + zoo.getLevelValue() + ")";
                        case isFinished:
                            return finishedEvents.contains(rowObject.id.hashCode());
                        case expr0:
                            return getCondition(rowObject, 0);
                        case expr1:
                            return getCondition(rowObject, 1);
                        case expr2:
                            return getCondition(rowObject, 2);
                        case expr3:
                            return getCondition(rowObject, 3);
                        case expr4:
                            return getCondition(rowObject, 4);
                    }
                    return null;
                }

                @Override
                public Class<EventInfoColimns> getColumnsType() {
                    return EventInfoColimns.class;
                }

                // Evaluates condition i against the model with time 0 and prefixes the result as
                // TRUE or FALSE before the condition text.
                private Object getCondition(EventInfo info, int i) {
                    EventConditionInfo conditionInfo = LangHelper.findElement(info.conditions, i);
                    if (conditionInfo != null ) {
                        boolean check = conditionInfo.accept(model, 0L, info);
                        return String.valueOf(check).toUpperCase() + " " + conditionInfo;
                    }
                    return StringHelper.EMPTY_STRING_ARRAY;
                }
            };

    @SuppressWarnings("unchecked")
    public <T extends AbstractRegularEvent<?>> T getEventAdapter() {
        return (T) currentEvent.get();
    }

    /**
     * Only a pending timer is paused and only a paused one resumed, so repeated calls do nothing
     * and do not save.
     */
    public void pauseTimeout() {
        if (timeout.isPending()) {
            timeout.pause();
            save();
        }
    }

    public void resumeTimeout() {
        if (timeout.isPaused()) {
            timeout.resume();
            save();
        }
    }

    /**
     * -1 when no stage is current; otherwise the stage's position in stages.
     */
    public int getCurrentStageIndex() {
        return currentStage != null ? stages.indexOf(currentStage) : -1;
    }

    public boolean isLastStage() {
        // Compares by identity against the last stage in stages.
        EventStage lastStage = stages.getLast();
        return currentStage == lastStage;
    }

    /**
     * Elapsed seconds are event time minus time left: 3600 with 900 left gives 2700. Returns -1
     * when the timer is neither pending nor paused.
     */
    public float getEventTimePassed() {
        if (timeout.isPaused() || timeout.isPending()) {
            float timeLeftSec = timeout.getTimeLeftSec();
            return ((AbstractRegularEvent<?>) model.events.currentEvent.get()).eventInfo.time - timeLeftSec;
        }
        return -1;
    }

    /**
     * The adapter may handle opening itself. If it does not, a pending reward is offered, and
     * eventOpen fires only when checkReward returns false.
     */
    public void openEvent() {
        AbstractRegularEvent eventAdapter = currentEvent.get();
        if (!eventAdapter.openEvent()) {
            if (!checkReward()) {
                fireEvent(ZooEventType.eventOpen, eventAdapter);
            }
        }
    }

    public void helpStage() {
        helpStage(currentStage);
    }

    public void helpStage(EventStage stage) {
        fireEvent(ZooEventType.eventStageHelpOpen, stage);
    }

    /**
     * Path of the debug page served by processRequest and processResponse.
     */
    @Override
    public String getHttpPath() {
        return "/zoo-event";
    }

    /**
     * Save format version; load compares against it to read the later sections, so anything
     * appended to save needs a higher value.
     */
    @Override
    public byte getVersion() {
        return 3;
    }

    public String getCurrentStageId() {
        return currentStage == null ? null : currentStage.getId();
    }

    public boolean isEventTimeout() {
        return !this.timeout.isScheduled();
    }

    /**
     * The event adapter may show its own intro; the default dialog intro appears only when
     * activateStageIntro returns false.
     */
    public void activateStageIntro(EventStage stage) {
        AbstractRegularEvent event = currentEvent.get();
        boolean needToShowDefaultStageIntro = !event.activateStageIntro(stage);
        if (needToShowDefaultStageIntro) {
            dialog.activateStageIntro(stage);
        }
    }

    /**
     * Sums the speedup prices of active task adapters, which speedupTasks charges in tokens;
     * fulfilled and disabled tasks add nothing.
     */
    public int getSpeedupTasksPrice() {
        int price = 0;

        for (EventTask task : tasks) {
            if (task.isActive()) {
                price += task.taskAdapter.getSpeedupPrice();
            }
        }
        return price;
    }

    /**
     * The summed price is charged once. Tasks are sped up and fulfilled only when the token charge
     * succeeds; otherwise nothing changes.
     */
    public void speedupTasks() {

        int price = getSpeedupTasksPrice();

        if (zoo.getResources().sub(ExpenseType.eventStageSpeedup, this, ResourceType.TOKEN, price)) {

            for (EventTask task : tasks) {
                if (task.isActive()) {
                    task.taskAdapter.speedup();
                    fulfillTask(task);
                }
            }

            fireEvent(ZooEventType.witchTaskSpeedUp, model);
        }
    }

    /**
     * Fulfills every task in the registry whatever its state, including disabled ones.
     */
    public void fulfillTasks() {
        for (EventTask task : tasks) {
            fulfillTask(task);
        }
    }

    /**
     * Looks up the id's hashCode, matching how finishedEvents stores finished events.
     */
    public boolean isEventFinished(String eventId) {
        final int hashCode = eventId.hashCode();
        return finishedEvents.contains(hashCode);
    }

    public boolean isEvent(String eventId) {
        return eventList.findById(eventId) != null;
    }

    public void setEventButtonEnabled(boolean enabled) {
        eventButtonEnabled.setBoolean(enabled);
    }

    /**
     * False with no running event; otherwise the adapter decides.
     */
    public boolean isHelpAvailable() {
        AbstractRegularEvent event = currentEvent.get();
        if (event != null) {
            return event.isHelpAvailable();
        } else {
            return false;
        }
    }

    /**
     * Counts events of the given type among the keys of finishedEventsAtLevel, where each finished
     * event appears once.
     */
    public int getFinishedEventCount(RegularEventType eventType) {
        int count = 0;
        for (EventInfo eventInfo : finishedEventsAtLevel.keys()) {
            if (eventInfo.type == eventType) {
                ++count;
            }
        }
        return count;
    }
}
