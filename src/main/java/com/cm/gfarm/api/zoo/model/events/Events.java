/*
 * Runs one timed, multi-stage event at a time for a zoo: it picks the first unfinished, eligible
 * event from eventList, builds that event's stages and tasks, and activates stages one by one. It
 * also tracks task counters and states, builds and pays rewards, and records finished events with
 * the player level and zoo day. Task progress flows from counterInc to fulfillTask, then to
 * checkStageFulfilled and updateStageState, which ends in checkReward; claimReward then moves on
 * to the next stage or finishes the event. The methods share state through currentEvent,
 * currentStage, stages, tasks and rewards, and most mutations end with save(). save and load must
 * write and read the same sequence; the stream version from getVersion gates the trailing maps.
 */
package com.cm.gfarm.api.zoo.model.events;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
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
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStepType;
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
import lorvario.util.lang.ArrayUtils;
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

/**
 * Holds at most one current event in the currentEvent holder, and only the current stage's tasks
 * in the tasks registry.
 */
public class Events extends ZooAdapter {
	
	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------	

	public final IntArray finishedEvents = new IntArray();

	/**
	 * Set only through setEventButtonEnabled and cleared by clearEvent; save does not write it.
	 */
	public final MBooleanHolder eventButtonEnabled = new MBooleanHolder();
	
	/**
	 * Player level at the first finish or timeout of each event; the containsKey guards keep the
	 * first value. getFinishedEventCount counts its keys.
	 */
	public final ObjectIntMap<EventInfo> finishedEventsAtLevel = new ObjectIntMap<EventInfo>();
	
	/**
	 * Zoo day on which each event was first started; startEvent writes it once per event.
	 */
	public final ObjectIntMap<EventInfo> startedEventsAtZooDay = new ObjectIntMap<EventInfo>();
	
	/**
	 * Zoo day of the first finish or timeout of each event.
	 */
	public final ObjectIntMap<EventInfo> finishedEventsAtZooDay = new ObjectIntMap<EventInfo>();
	
	/**
	 * Not final, because load replaces the whole object when the stream version is 3 or more.
	 */
	public Properties customEventsData = new Properties();
	
	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------

	public final Holder<EventAdapter> currentEvent = Holder.Impl.create();
	
	/**
	 * Raised by activateTask and lowered by clearEvent and onEventView; updateAttention fires
	 * eventAttentionChanged only when the value actually changes.
	 */
	public final MBooleanHolder attention = new MBooleanHolder();
	
	/**
	 * Task(-s) or event are fulfilled.
	 */
	public final MBooleanHolder fulfilled = new MBooleanHolder();
	
	/**
	 * Filled by createEvent in the order of the stage info set. Stage order here (indexOf,
	 * findNext, get(0), getLast) is the order in which stages are played.
	 */
	public final RegistryMap<EventStage, String> stages = RegistryMapImpl.createMap();
	
	/**
	 * Contains only the tasks of currentStage: activateStage adds them and clearStage destroys
	 * their adapters and empties the registry.
	 */
	public final RegistryMap<EventTask, String> tasks = RegistryMapImpl.createMap();
	
	/**
	 * Pending rewards, built by checkReward and setRewards and emptied by claimRewardInternal.
	 * save does not write them; start rebuilds them through checkReward.
	 */
	public final Registry<EventReward> rewards = RegistryImpl.create();
	
	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------
	
	@Info
	public InfoSet<EventInfo> eventList;

	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------
	
    @Autowired
	public BuildingApi buildingApi;
    
	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------
	
	/**
	 * Event timeout, handled by onTimeout().
	 */
	@Bind(".systemTimeTaskManager")
	public final SystemTimeScheduler timeout = new SystemTimeScheduler() {

		// Runs when the scheduled event time elapses.
		@Override
		public void exec() {
			onTimeout();
		}

	};

	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------

	@Autowired
	@Bind(".")
	public EventDialog dialog;

	/**
	 * Written and read by save/load whether or not an event is current.
	 */
	@Autowired
	@Bind(".")
	public EventCartoon cartoon;

	/**
	 * Null when no stage is active. clearStage sets it to null, and activateStage sets it only
	 * after tasks and the dialog are activated.
	 */
	public EventStage currentStage;

	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------
	
	/**
	 * started at the start of current session
	 */
	public boolean started;
	
	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------
	
	public void onTimeout() {
		// The adapter is read first and used only when the event is not completed. Passing true to
		// checkStageFulfilled lets a stage whose required tasks are done count as completed even
		// if optional tasks are open.
		EventAdapter<?> eventAdapter = getEventAdapter();

		// optional tasks are ignored when checking the stage on timeout
		checkStageFulfilled(true);
		
		// A completed event is left for claimReward to finish. Otherwise the event is recorded as
		// finished, so startNewEvent will skip it, and its adapter handles the timeout.
		if (!isCurrentEventCompleted()) {
			fireEvent(ZooEventType.eventTimeout, this);
			int level = getLevelValue();
			// finishedEvents stores the hashCode of the event id, not the id itself;
			// isEventFinished and startNewEvent compare the same hash.
			int hash = eventAdapter.eventInfo.id.hashCode();
			LangHelper.addIfMissing(hash, finishedEvents);
			// The guard keeps the level from the first finish when an event is recorded again.
			if (!finishedEventsAtLevel.containsKey(eventAdapter.eventInfo)) {
				finishedEventsAtLevel.put(eventAdapter.eventInfo, level);
			}
			if (!finishedEventsAtZooDay.containsKey(eventAdapter.eventInfo)) {
				finishedEventsAtZooDay.put(eventAdapter.eventInfo, zoo.metrics.getDay());
			}
			eventAdapter.onTimeout();
		}
		save();
	}

	/**
	 * @return true if current stage is completed and there is no next stage.
	 */
	public boolean isCurrentEventCompleted() {
		assert currentStage != null;
		// Requires an active stage. The result is true only when that stage is completed and
		// findNext returns no stage after it.
		return currentStage.isCompleted() && stages.findNext(currentStage) == null;
	}
	
	public boolean isAllTasksFulfilled() {
		// Returns true for an empty task list. The &= loop visits every task instead of stopping
		// at the first unfulfilled one.
		boolean result = true;
		for (EventTask e : tasks) {
			result &= e.isFulfilled();
		}
		return result;
	}
	
	// -----------------------------------------------------------------------
	// life cycle
	// -----------------------------------------------------------------------

	@Override
	public void clear() {
		// clearEvent runs before the containers are cleared, so adapters are passivated and
		// unbound while the tasks still exist; afterwards tasks must be empty.
		super.clear();
		clearEvent();
		assert tasks.isEmpty();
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

	@Override
	public void start() {
		// started marks that start has run in this session. A loaded event is either rebuilt by
		// startEvent (which returns at once, because startEvent creates everything anew) or
		// resumed through event.start().
		super.start();
		started = true;

		EventAdapter event = currentEvent.get();
		if (event != null) {
			if (event.isRestart()) {
				startEvent(event.eventInfo);
				return;
			}
			else {
				event.start();
			}
		}

		// activate tasks adapters
		for (EventTask t : tasks) {
			// Adapters restored by load were created but not started, so each one is started here.
			t.taskAdapter.start();
		}
				
		// Does nothing while an event is current; start then calls checkReward to rebuild the
		// rewards, which save does not keep.
		startNewEvent();
		
		checkReward();
	}

	@Override
	public void destroy() {
		// The event is torn down before the base class is destroyed.
		clearEvent();
		super.destroy();
	}
	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		// A new zoo day and a claimed level-up reward are the only triggers that look for a new
		// event; other event types are ignored.
		switch (type) {
		
		case zooNewDay:
			startNewEvent();
			break;
			
		case playerLevelUpRewardClaimed:
			startNewEvent();
			break;			
		}
	}

	// -----------------------------------------------------------------------
	// serialization
	// -----------------------------------------------------------------------

	@Override
	public void save(DataIO io) {
		// The order here must match load exactly. The event block is written only when an event
		// exists, and the stage block only when currentStage exists. Each task writes id, counter,
		// state, attention, adapter and claimed; the stage state comes last.
		io.writeArray(finishedEvents);
		EventAdapter event = currentEvent.get();
		io.writeIdHash(event == null ? null : event.eventInfo);
		io.writeHolder(attention);
		io.writeHolder(fulfilled);
		io.saveVersioned(cartoon);
		if (event != null) {
			timeout.save(io);
			io.saveVersioned(event);			
			io.writeIdHash(currentStage == null ? null : currentStage.info);
			if (currentStage != null) {
				io.writeSize(tasks);
				for (EventTask task : tasks) {
					io.writeIdHash(task);
					io.writeHolder(task.counter);
					io.writeEnumHolder(task.state);
					io.writeHolder(task.attention);
					io.saveVersioned(task.taskAdapter);
					io.writeBoolean(task.claimed);
				}
				io.writeEnumHolder(currentStage.state);
			}
		}
		// The three maps and the properties come last, because load reads them only for stream
		// versions 1, 2 and 3 or higher.
		io.writeIdHashIntMap(finishedEventsAtLevel);
		io.writeIdHashIntMap(startedEventsAtZooDay);
		io.writeIdHashIntMap(finishedEventsAtZooDay);
		io.writeProperties(customEventsData);
	}

	@Override
	public void load(DataIO io) {
		io.readArray(finishedEvents);
		// createEvent builds the stages and schedules a fresh timeout, and timeout.load then
		// overwrites it with the saved state.
		EventInfo eventInfo = io.readIdHash(eventList, true);
		io.readHolder(attention);
		io.readHolder(fulfilled);
		io.loadVersioned(cartoon);
		if (eventInfo != null) {
			EventAdapter event = createEvent(eventInfo);
			timeout.load(io);
			if (timeout.task != null) {
				// The duration is reset from the current eventInfo.time in seconds; for example,
				// time 3600 gives 3600000 milliseconds.
				timeout.task.setDuration((long) (eventInfo.time * 1000));
			}
			// The event is made current before activateStage, which asserts that currentEvent is
			// not null.
			currentEvent.set(event);
			io.loadVersioned(event);
			InfoSet<EventStageInfo> stageInfoSet = event.getStageInfoSet();
			EventStageInfo stageInfo = io.readIdHash(stageInfoSet);
			if (stageInfo != null) {				
				EventStage stage = stages.getByKey(stageInfo.id);
				// Creates the task adapters without activating tasks or showing the dialog; the
				// saved task states are applied afterwards.
				activateStage(stage, false, false);				
				InfoSet<EventTaskInfo> taskInfoSet = event.getTaskInfoSet();
				int taskCount = io.readSize();
				for (int i = 0; i < taskCount; i++) {
					EventTaskInfo taskInfo = io.readIdHash(taskInfoSet);
					assert taskInfo != null;
					EventTask task = tasks.getByKey(taskInfo.id);
					io.readHolder(task.counter);
					EventTaskState taskState = io.readEnum(EventTaskState.class);
					// Every task starts disabled, so moving it to its saved state re-registers
					// zoo-event listeners and calls onActivate or onFulfill; a saved disabled
					// state changes nothing.
					updateTaskState(task, taskState);
					io.readHolder(task.attention);
					io.loadVersioned(task.taskAdapter);
					task.claimed = io.readBoolean();
				}
				// Read last, so it replaces the active state that activateStage set.
				io.readEnumHolder(EventStageState.class, stage.state);
			}
		}
		
		// version 1
		if (version > 0) {
			io.readIdHashIntMap(eventList, finishedEventsAtLevel, true);			
		}
		// version 2
		if (version >= 2) {
			io.readIdHashIntMap(eventList, startedEventsAtZooDay, true);
			io.readIdHashIntMap(eventList, finishedEventsAtZooDay, true);
		}
		// version 3
		if (version >= 3) {
			customEventsData = io.readProperties();			
		}
	}

	@Override
	public byte getVersion() {
		// Raise this when fields are appended to save, and add a matching version check in load.
		return 3;
	}

	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------

	public EventAdapter startNewEvent() {
		// Returns null while an event is current, while the easter feature is active, or when the
		// zoo is not local.
		EventAdapter result = null;
		
		if (currentEvent.isNotNull()) {
			return result;
		}
		
		if (zoo.easter.isActive() || !zoo.isLocal()) {
			return result;
		}
		
		// May first un-mark the island event so that it can be picked again.
		hackNonStartedIslandEvent();
		
		int level = getLevelValue();
		for (EventInfo eventInfo : eventList) {
			boolean finished = finishedEvents.contains(eventInfo.id.hashCode());
			// The assert only runs accept for its side effects when assertions are enabled; the
			// trailing || true means it never fails.
			assert eventInfo.accept(zoo, 0L) || true; // evaluate conditions when assertions are enabled
			// Picks the first match in eventList order. For example, at level 5 with events a
			// (level 3, finished), b (level 6) and c (level 4, accepted), c is started.
			if (!finished && eventInfo.level <= level && eventInfo.accept(zoo, 0L)) {
				result = startEvent(eventInfo);
				break;
			}
		}
		return result;
	}
	
	private void hackNonStartedIslandEvent() {
		// The island event counts as unfinished again while the allocateBox tutorial step is not
		// completed.
		if (finishedEvents.contains("island".hashCode())) {
			if (!getZoo().islandTutor.isStepCompleted(IslandTutorStepType.allocateBox)) {
				finishedEvents.removeValue("island".hashCode());				
			}
		}
	}

	@SuppressWarnings("unchecked")
	public EventAdapter startEvent(EventInfo eventInfo) {
		// Any previous event is torn down here without being recorded as finished.
		clearEvent();
		assert eventInfo != null;
		EventAdapter result = createEvent(eventInfo);
		// Made current before onEventStart runs, and before the start day is recorded and
		// eventActivated is fired.
		currentEvent.set(result);
		result.onEventStart();
		if (!startedEventsAtZooDay.containsKey(eventInfo)) {
			startedEventsAtZooDay.put(eventInfo, zoo.metrics.getDay());
		}
		fireEventWhenStarted(ZooEventType.eventActivated, result);
		save();
		return result;
	}

	@SuppressWarnings("unchecked")
	EventAdapter createEvent(EventInfo eventInfo) {
		// The adapter comes from the context bean for the event type's implementationType.
		// createEvent neither sets currentEvent nor fills tasks; it is used by startEvent and
		// load.
		EventAdapter result = context.getBean(eventInfo.type.implementationType);
		result.eventInfo = eventInfo;
		result.bind(this);

		// An event with no positive time gets no timeout scheduled.
		if (eventInfo.time > 0) {
			timeout.scheduleAfter(eventInfo.time);
		}

		InfoSet<EventStageInfo> stageInfoSet = result.getStageInfoSet();
		InfoSet<EventTaskInfo> taskInfoSet = result.getTaskInfoSet();
		if (stageInfoSet != null) {
			for (EventStageInfo stageInfo : stageInfoSet) {
				// Each stage starts pending. Its tasks are the task infos whose stage id equals
				// this stage's id, and each starts disabled with no adapter until activateStage.
				EventStage stage = new EventStage();
				stage.events = this;
				stage.event = result;			
				stage.info = stageInfo;
				stage.state.set(EventStageState.pending);
				for (EventTaskInfo taskInfo : taskInfoSet) {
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
		return result;
	}

	// -----------------------------------------------------------------------
	//
	// -----------------------------------------------------------------------

	@Override
	public String getHttpPath() {
		// Path of the HTTP debug page served by processRequest and processResponse.
		return "/zoo-event";
	}
	
	@Override
	public void processRequest(HttpRequest request) {
		// The cmd parameter is checked against several independent if statements, so one request
		// can combine cmd with eventId, stageId or taskId.
		super.processRequest(request);

		String cmd = request.getParameter("cmd");
		if ("clearEvent".equals(cmd)) {
			clearEvent();
		}
		if ("forceTimeout".equals(cmd)) {
			forceTimeout();
		}
		if ("fulfillTasks".equals(cmd)) {
			for (EventTask e : tasks) {
				fulfillTask(e);
			}
		}

		String eventId = request.getParameter("eventId");
		if (eventId != null) {
			final EventInfo eventInfo = eventList.getById(eventId);							
			if ("start".equals(cmd)) {
				// The start command is deferred through zoo.runNextTime rather than run during the
				// request.
				zoo.runNextTime(new Runnable() {
					
					@Override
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
			// Increments the counter while getRemain() is above 1, and stops early if counterInc
			// refuses.
			if ("-1".equals(cmd)) {
				while (task.getRemain() > 1 && counterInc(task)) {
				}
			}
		}
		
		// Any request is also passed to the current adapter and to every task adapter.
		EventAdapter current = currentEvent.get();
		if (current != null) {
			current.processRequest(request);
			for (EventTask task : tasks) {
				task.taskAdapter.processRequest(request);
			}
		}
	}

	public void forceTimeout() {
		// Does something only while a stage is active; it reschedules the timeout to 10, in the
		// same unit as eventInfo.time.
		if (currentStage != null) {
			timeout.scheduleAfter(10);
			save();
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		super.processResponse(response, html);

		EventAdapter event = currentEvent.get();
		
		// Renders the command form, the event list, the stages and tasks of the current event, the
		// adapters' own output, the properties, the cartoon and the condition table.
		html.commandsForm("refresh", "forceTimeout", "fulfillTasks", "clearEvent");
		EasyUI ui = new EasyUI(html);
		
		// events
		EasyUIDataGrid data = ui.dataGrid().title("events").fitColumns().rownumbers();
		data.addColumn("id");
		data.addColumn("type");
		data.addColumn("level");
		data.addColumn("complete").callback(new Callable.CRP() {
			@Override
			public Object call(Object p) {
				// Shows "complete" when the event's id hash is in finishedEvents.
				return isEventFinished(((EventInfo)p).id) ? "complete" : "";
			}
		});
		data.addColumn("action").field("x").nodata().formatterActionForm(
				"eventId", "id", "start");
		data.render(html);
		data.renderDataScript(html, eventList);
		
		if (event != null) {
			EventType eventType = event.getType();
			// stages
			data = ui.dataGrid().title(eventType + "-stages").fitColumns().rownumbers();
			data.addColumn("id");
			data.addColumn("current");
			data.addColumn("state");
			data.addColumn("action").field("x").nodata().formatterActionForm(
					"stageId", "id", "activate", "activateSilent", "help");
			data.render(html);
			data.renderDataScript(html, stages);
			
			// tasks
			data = ui.dataGrid().title(eventType + "-tasks").fitColumns().rownumbers();
			data.addColumn("id");
			data.addColumn("type").field("info.type");
			data.addColumn("adapter").field("taskAdapter.class.simpleName");
			data.addColumn("counter");
			data.addColumn("amount").field("info.amount");
			data.addColumn("state");
			data.addColumn("claimed");
			data.addColumn("attention");
			data.addColumn("action").field("x").nodata().formatterActionForm(
					"taskId", "id", "activate", "disable", "fulfill", "attention", "-1");
			data.render(html);
			data.renderDataScript(html, tasks);			
			
			// adapters
			event.processResponse(response, html);
			for (EventTask task : tasks) {
				task.taskAdapter.processResponse(response, html);
			}
		}

		// properties
		EventStage stage = currentStage;
		html.propertyTable(
				"currentEvent", event == null ? null : event.getType(),
				"currentStage", stage == null ? null : stage.info.id,
				"attention", attention,
				"fulfilled", fulfilled,
				"zooDay", zoo.metrics.getDay(),
				"timeout", timeout,
				"timePassed", getEventTimePassed(),
				"rewards", rewards,
				"finishedEvents", finishedEvents,
				"finishedEventsLevels", finishedEventsAtLevel,
				"customEventsData", customEventsData,
				"startedEventsAtZooDay", startedEventsAtZooDay,
				"finishedEventsAtZooDay", finishedEventsAtZooDay
				);
		
		// cartoon
		cartoon.processResponse(response, html);

		// Shows how each event's level and conditions evaluate now.
		achievRenderer.render(html, eventList);
	}
	
	// -----------------------------------------------------------------------
	// internal
	// -----------------------------------------------------------------------

	public boolean activateNextStage(boolean activateTasks, boolean activateDialog) {
		boolean activated = false;
		// When no stage is current, the result of findNext is replaced by the first stage. Returns
		// false when there is no next stage.
		EventStage nextStage = stages.findNext(currentStage);
		if (currentStage == null) {
			 nextStage = stages.get(0);
		}
		if (nextStage != null) {
			activateStage(nextStage, activateTasks, activateDialog);
			activated = true;
		}
		return activated;
	}
	
	public void activateStage(EventStage stage, boolean activateTasks, boolean activateDialog) {
		assert stage != null;
		// clearStage disables and destroys the current task adapters. Every stage before the
		// target is then marked completed, so jumping forward skips stages.
		EventStage previousStage = currentStage;
		clearStage();
		
		// mark previous stages as completed
		int stageIndex = stages.indexOf(stage);
		assert stageIndex != -1;
		for (int i = 0; i < stageIndex; i++) {
			final EventStage st = stages.get(i);
			st.state.set(EventStageState.completed);
		}
		//
		if (previousStage != null && !previousStage.isCompleted()) {
			previousStage.state.set(EventStageState.pending);
		}		
		
		EventAdapter eventAdapter = currentEvent.get();
		assert eventAdapter != null;

		clearStage();
		
		EventAdapter event = stage.event;
		// Each task of the stage gets a new adapter from the event. The adapter is wired to the
		// zoo, the unit manager, the randomizer and the scheduler, then bound, given onCreate, and
		// added to tasks while still disabled.
		for (EventTask task : stage.tasks) {
			EventTaskAdapter taskAdapter = event.createTaskAdapter(task.info);
			task.taskAdapter = taskAdapter;
			task.eventAdapter = event;
			taskAdapter.events = this;
			taskAdapter.task = task;
			taskAdapter.info = task.info;
			taskAdapter.zoo = zoo;
			taskAdapter.unitManager = zoo.unitManager;
			taskAdapter.rnd = zoo.unitManager.getRandomizer();
			taskAdapter.systemTimeTaskManager = systemTimeTaskManager;
			taskAdapter.bind(event);
			taskAdapter.onCreate();
			tasks.add(task);
		}

		{
			stage.state.set(EventStageState.active);
		}
		
		// currentStage is still null while tasks are activated; it is set afterwards.
		if (activateTasks) {
			activateTasks();
		}

		if (activateDialog) {
			dialog.activateStageIntro(stage);
		}
		
		currentStage = stage;
		fireEvent(ZooEventType.eventStageActivate, this);

		save();		
	}

	public void activateStage(EventStage stage, boolean activateTasks) {
		activateStage(stage, activateTasks, true);
	}

	/**
	 * A null or non-positive amount adds nothing and returns null.
	 */
	static EventReward addReward(Registry<EventReward> rewards, Events events, SecuredInt amount,
			ResourceType resourceType, ObjInfo objInfo) {
		return amount == null || amount.get() <= 0 ? null : addReward(rewards, events, amount.get(), resourceType, objInfo);
	}
	
	static EventReward addReward(Registry<EventReward> rewards, Events events, int amount, 
			ResourceType resourceType, ObjInfo objInfo) {
		EventReward result = null;

	    // Only positive amounts create a reward. Building, avatar and visitor rewards are added
	    // with amount 1.
	    if (amount > 0) {
		    result = new EventReward();
		    result.events = events;
		    result.amount = new SecuredInt(amount);
		    result.resourceType = resourceType;
		    result.objInfo = objInfo;
		    rewards.add(result);
	    }
		
		return result;
	}
	
	public void clearStage() {
		// Notifies the adapter and disables any task that is not already disabled, which detaches
		// its listener and calls onPassivate. It then unbinds and destroys each adapter and
		// empties tasks; stages and their states stay as they are.
		EventAdapter event = currentEvent.get();
		if (log.isDebugEnabled()) {
			log.debug("clearStage: adapter=%s, stage=%s", event == null ? null : event.getType().name(), 
					currentStage == null ? null : currentStage.info.id);
		}
		if (event != null) {
			event.onStageClear();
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

	public void clearEvent() {
		EventAdapter event = currentEvent.get();
		if (log.isDebugEnabled()) {
			log.debug("clearEvent: adapter=%s, stage=%s", event == null ? null : event.getType().name(), 
					currentStage == null ? null : currentStage.info.id);
		}
		// Stages are removed before the adapter is passivated, finished, cleared and unbound. The
		// holder is set to null before destroy, and the timeout and flags are reset even when no
		// event exists.
		clearStage();
		stages.removeAll();
		
		if (event != null) {
			fireEvent(ZooEventType.eventPassivate, event);
			event.onEventFinish(); 
			event.clear();
			event.unbind();
			
			currentEvent.setNull();
			
			event.destroy();
		}
		timeout.cancel();
		updateAttention(false);
		fulfilled.setFalse();
		eventButtonEnabled.setFalse();
	}

	public void finishEvent() {
		// Requires a current event, because event.eventInfo is read without a null check. It
		// records the event as finished and saves before clearEvent tears it down.
		EventAdapter event = currentEvent.get();
		if (log.isDebugEnabled()) {
			log.debug("finishEvent: adapter=%s, stage=%s", event == null ? null : event.getType().name(), 
					currentStage != null ? currentStage.info.id : null);
		}
		
		int level = getLevelValue();
		int hash = event.eventInfo.id.hashCode();
		
		LangHelper.addIfMissing(hash, finishedEvents);
		if (!finishedEventsAtLevel.containsKey(event.eventInfo)) {
			finishedEventsAtLevel.put(event.eventInfo, level);
		}
		if (!finishedEventsAtZooDay.containsKey(event.eventInfo)) {
			finishedEventsAtZooDay.put(event.eventInfo, zoo.metrics.getDay());
		}
		save();
		
		clearEvent();
	}

	public int activateTasks() {
		int result = 0;
		for (EventTask task : tasks) {
			final EventTaskInfo taskInfo = task.info;
			// Only disabled tasks whose required tasks are all fulfilled are activated. For
			// example, if B requires A, A activates first; after A is fulfilled,
			// checkStageFulfilled calls this again and B activates.
			boolean activate = task.isDisabled();
			if (taskInfo.requiredTasks != null) {
				for (String requiredTaskId : taskInfo.requiredTasks) {
					// Each required task id must belong to a task of the current stage.
					final EventTask requiredTask = tasks.getByKey(requiredTaskId);
					if (!requiredTask.isFulfilled()) {
						activate = false;
					}
				}
			}
			if (activate) {
				activateTask(task);
				result++;
			}
		}
		return result;
	}

	public void activateTask(EventTask task) {
		// Resets progress and the claimed flag, so reactivating a task starts its counter from 0.
		task.counter.setInt(0);
		task.claimed = false;
		updateTaskState(task, EventTaskState.active);
		updateAttention(true);
		save();
	}

	public void fulfillTask(EventTask task) {
		updateTaskState(task, EventTaskState.fulfilled);
		task.attention.setTrue();
		// The counter is set to the full amount. Passing false to checkStageFulfilled means
		// optional tasks also count.
		task.counter.setInt(task.info.amount);
		fulfilled.setTrue();
		checkStageFulfilled(false);
		save();
	}
	
	private void checkStageFulfilled(boolean ignoreOptionalTasks) {
		// An empty task list counts as fulfilled. In that case the stage is completed, and
		// updateStageState builds the stage reward.
		boolean allFulfilled = true;
		
		for (EventTask e : tasks) {
			//special case: if ignoreOptionalTasks - skip optional tasks
			if (ignoreOptionalTasks && e.info.optional) {
				continue;
			}
			allFulfilled &= e.isFulfilled();
		}
		
		if (allFulfilled) {
			if (currentStage != null) {
				updateStageState(currentStage, EventStageState.completed);
			}
		}
		else {
			// Otherwise a claimable task reward may be offered, and tasks whose prerequisites are
			// now met are activated.
			checkReward();
			activateTasks();
		}
	}

	public void claimReward() {
		// Acts only on a completed stage. It pays the rewards, then activates the next stage with
		// its tasks and dialog; after the last stage it cancels the timeout and finishes the
		// event.
		if (currentStage != null && currentStage.isCompleted()) {
			claimRewardInternal();
			
			EventStage nextStage = stages.findNext(currentStage);
			if (nextStage != null) {
				activateStage(nextStage, true);
			}
			else {
				timeout.cancel();
				fireEvent(ZooEventType.eventStageRewardClaimed, this);
				finishEvent();
			}				
			save();
		}
	}

	public void claimTimeoutReward() {
		// Pays whatever rewards are pending without checking stage completion, then finishes the
		// event; claimRewardInternal still requires an active stage.
		claimRewardInternal();
		finishEvent();
		save();
	}

	void claimRewardInternal() {
		assert currentStage != null;

		// XP goes through addXp and other resources through resources.add as eventStageReward
		// income. Buildings go to the warehouse, visitors are unlocked, avatars are added, and
		// other object types are ignored.
		for (EventReward e : rewards) {
			ResourceType resourceType = e.resourceType;
			if (resourceType != null) {
				if (resourceType == ResourceType.XP) {
					addXp(e.amount);
				}
				else {
					resources.add(IncomeType.eventStageReward, currentStage, resourceType, e.amount.get());
				}
			}
			
			// award
			ObjInfo obj = e.objInfo;
			if (obj != null) {
				final ObjType objType = obj.getObjType();
				switch (objType) {
				case BUILDING:
					zoo.warehouse.storeBuilding((BuildingInfo) obj);
					break;
					
				case VISITOR:
					VisitorInfo vi = (VisitorInfo) obj;
					zoo.visitors.unlockVisitor(vi, true);
					fireEvent(ZooEventType.eventRewardVisitorUnlocked, vi);
					break;

				default:
					if (obj instanceof AvatarInfo) {
						AvatarInfo avatartInfo = (AvatarInfo)obj;
						zoo.addAvatar(avatartInfo);
						model.fireEvent(ZooEventType.eventRewardAvatarUnclocked, avatartInfo);
					}
					break;
				}
			}
		}
		// Emptied so that checkReward can build the next set.
		rewards.removeAll();
	}

	public void claimTaskReward() {
		// Requires a claimable task. After paying, the task is marked claimed, and checkReward
		// builds the next pending reward.
		EventTask claimableTask = currentStage.findClaimableTask();
		assert claimableTask != null;
		claimRewardInternal();
		claimableTask.claimed = true;
		fireEvent(ZooEventType.eventOptionalTaskRewardClaimed, claimableTask);
		checkReward();
		save();
	}

	public void disableTask(EventTask task) {
		updateTaskState(task, EventTaskState.disabled);
		save();
	}
	
	void updateStageState(EventStage stage, EventStageState state) {
		stage.state.set(state);
		// checkReward runs before eventStageStateChanged fires, so listeners already see the stage
		// rewards.
		if (state == EventStageState.completed) {
			checkReward();
		}
		fireEvent(ZooEventType.eventStageStateChanged, stage);
		save();
	}

	/**
	 * Create rewards from task or stage.
	 */
	public boolean checkReward() {
		// The order is: keep existing rewards, then a claimable task's reward, then the completed
		// stage's reward, and finally, once the timeout is neither pending nor paused, the event
		// reward. Only the event-reward case and the no-stage case return false.
		if (currentStage != null) {
			
			// already exists
			if (!rewards.isEmpty()) {
				return true;
			}

			EventTask claimableTask = currentStage.findClaimableTask();
			if (claimableTask != null) {				
				setRewards(rewards, zoo, 
						claimableTask.info.rewardXp,
						claimableTask.info.rewardMoney,
						claimableTask.info.rewardTokens,
						claimableTask.info.rewardPearls,
						claimableTask.info.rewardPirateCoins,
						claimableTask.info.rewardZooEgg,
						claimableTask.info.rewardBuildings,
						null,
						claimableTask.info.rewardVisitor,
						false);
				fireEvent(ZooEventType.eventOptionalTaskRewardAvailable, this);
				return true;
			}
			else if (currentStage.isCompleted()) {
				setRewards(rewards, currentStage.info, false);
				fireEvent(ZooEventType.eventStageRewardAvailable, this);
				return true;				
			}
			else if (!timeout.isPending() && !timeout.isPaused()) {
				EventAdapter<?> eventAdapter = getEventAdapter();
				EventInfo eventInfo = eventAdapter.eventInfo;
				setRewards(rewards, zoo, 
						eventInfo.rewardXp,
						eventInfo.rewardMoney,
						eventInfo.rewardTokens,
						eventInfo.rewardPearls,
						eventInfo.rewardPirateCoins,
						eventInfo.rewardZooEgg,
						eventInfo.rewardBuildings,
						eventInfo.rewardAvatars,
						null,
						false);
			}
		}
		return false;
	}
	
	public void setRewards(Registry<EventReward> rewards, EventStageInfo stageInfo, boolean append) {
		setRewards(rewards, zoo,
				stageInfo.rewardXp,
				stageInfo.rewardMoney,
				stageInfo.rewardTokens,
				stageInfo.rewardPearls,
				stageInfo.rewardPirateCoins,
				stageInfo.rewardZooEgg,
				stageInfo.rewardBuildings,
				null,
				null,
				append
				);

	}

	public static void setRewards(Registry<EventReward> rewards, Zoo zoo,
			SecuredInt rewardXp,
			SecuredInt rewardMoney, 
			SecuredInt rewardTokens,
			SecuredInt rewardPearls,
			SecuredInt rewardPirateCoins, 
			SecuredInt rewardZooEgg,
			String[] buildings,
			String[] avatars,
			String rewardVisitor,
			boolean append
			) {
		// Unless append is true, existing rewards are replaced. For example, rewardXp 50,
		// rewardMoney 0 and buildings ["x","y"] give three rewards: 50 XP and two buildings.
		if (!append) {
			rewards.removeAll();
		}
		addReward(rewards, zoo.events, rewardXp, ResourceType.XP, null);
		addReward(rewards, zoo.events, rewardMoney, ResourceType.MONEY, null);
		addReward(rewards, zoo.events, rewardTokens, ResourceType.TOKEN, null);
		addReward(rewards, zoo.events, rewardPearls, ResourceType.PEARL, null);
		addReward(rewards, zoo.events, rewardPirateCoins, ResourceType.PIRATE_COIN, null);
		addReward(rewards, zoo.events, rewardZooEgg, ResourceType.ZOO_EGG, null);
		if (buildings != null) {
			for (String building : buildings) {
				BuildingInfo buildingInfo = zoo.buildingApi.buildings.getById(building);
				addReward(rewards, zoo.events, 1, null, buildingInfo);
			}			
		}
		if (avatars != null) {
			for (String avatar : avatars) {
				AvatarInfo avatarInfo = zoo.zooApi.avatars.findById(avatar);
				addReward(rewards, zoo.events, 1, null, avatarInfo);
			}			
		}
		if (!StringHelper.isEmpty(rewardVisitor)) {
			VisitorInfo visitorInfo = zoo.visitors.visitorApi.visitors.getById(rewardVisitor);
			addReward(rewards, zoo.events, 1, null, visitorInfo);
		}
	}

	void updateTaskState(EventTask task, EventTaskState state) {
		assert task != null;
		assert state != null;

		final EventTaskState currentTaskState = task.state.get();
		if (log.isDebugEnabled()) {
			log.debug("updateTaskState(id=%s), %s > %s", task.getId(), currentTaskState, state);
		}
		
		// Setting the same state is a no-op. Otherwise the adapter's zoo-event listener is moved
		// according to the receiveZooEvents flag of the old and new states.
		if (currentTaskState != state) {

			EventTaskAdapter taskAdapter = task.taskAdapter;
			GenericPayloadEventManager<ZooEventType> em = getEventManager();
			
			// untie from events
			if (currentTaskState != null && currentTaskState.receiveZooEvents) {
				em.removeListener(taskAdapter);
			}

			// tie to events
			if (state.receiveZooEvents) {
				em.addListener(taskAdapter);
			}
			
			// notify
			switch (state) {
			case active:
				taskAdapter.onActivate();
				break;
			case fulfilled:
				taskAdapter.onFulfill();
				break;
			case disabled:
				taskAdapter.onPassivate();
				break;
				
			default:
				break;
			}
			
			task.state.set(state);
			task.attention.setTrue();
			zoo.fireEvent(ZooEventType.eventTaskStateChanged, task);
			
			if (state == EventTaskState.fulfilled) {
				zoo.fireEvent(ZooEventType.eventTaskFulfilled, task);
			}
			
			save();
		}
	}

	public boolean counterInc(EventTask task) {
		boolean incremented = true;
		assert task != null;
		// Returns false for fulfilled or disabled tasks. Otherwise it counts one step; for
		// example, amount 3 and counter 2 becomes 3, which fulfills the task, and the call still
		// returns true.
		if (task.isFulfilled() || task.isDisabled()) {
			incremented = false;
		}
		else {
			fireEvent(ZooEventType.eventCounterInc, task);
			int val = task.counter.add(1);
			if (val >= task.info.amount) {
				fulfillTask(task);
			}
			save();
		}		
		return incremented;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends EventAdapter<?>> T getEvent() {
		return (T)currentEvent.get();
	}
	
	public void onEventView() {
		boolean modified = false;
		for (EventTask e : tasks) {
			// setFalse reports a change, so save runs only when some task's attention was actually
			// cleared.
			modified |= e.attention.setFalse();
		}
		updateAttention(false);
		fulfilled.setFalse();
		if (modified) {
			save();
		}
	}

	void updateAttention(boolean val) {
		if (attention.setBoolean(val)) {
			fireEvent(ZooEventType.eventAttentionChanged, this);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends EventAdapter<?>> T getEventAdapter() {
		return (T)currentEvent.get();
	}

	public void pauseTimeout() {
		// Only a pending timeout can be paused, and only a paused one resumed.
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
	
	public int getCurrentStageIndex() {
		int result = -1;
		if (currentStage != null) {
			// -1 means no stage is active.
			result = stages.indexOf(currentStage);
			assert result != -1;
		}
		return result;
	}

	public boolean isLastStage() {
		EventStage last = stages.getLast();
		// Compares object identity with the last stage in the registry.
		return currentStage == last;
	}
	
	public float getEventTimePassed() {
		float passed;
		
		// Returns -1 when the timeout is neither paused nor pending. Otherwise it returns the
		// duration minus the time left, in seconds; for example, time 3600 with 600 left gives
		// 3000.
		if(!timeout.isPaused() && !timeout.isPending()) {
			passed = -1;
		} else {
			float timeLeft = timeout.getTimeLeftSec();
			EventAdapter event = ((Zoo) model).events.currentEvent.get();
			float duration = event.eventInfo.time;
			passed = duration - timeLeft;
		}
		return passed;
	}
	
	public void openEvent() {
		EventAdapter e = currentEvent.get();
		// The adapter handles the open first. If it does not, checkReward may build rewards and,
		// when any are ready, nothing else happens; otherwise eventOpen is fired.
		if (e.openEvent()) {
			
		}
		else if (checkReward()) {
		}
		else {
			fireEvent(ZooEventType.eventOpen, e);
		}
	}
	
	public void helpStage() {
		helpStage(currentStage);
	}
	
	public void helpStage(EventStage stage) {
		fireEvent(ZooEventType.eventStageHelpOpen, stage);
	}
	
	public String getCurrentStageId() {
		return currentStage == null ? null : currentStage.getId();
	}
	
	/**
	 * @return true - if event has been cleared by timeout
	 */
	public boolean isEventTimeout() {
		// True whenever the timeout is not scheduled.
		return !timeout.isScheduled();
	}
	
	public void activateStageIntro(EventStage stage) {
		EventAdapter event = currentEvent.get();
		// Falls back to the default dialog when the adapter does not show its own intro.
		if (!event.activateStageIntro(stage)) {
			dialog.activateStageIntro(stage);
		}
	}
	
	public int getSpeedupTasksPrice() {
		// Sums the speedup price of active tasks only.
		int price = 0;
		for (EventTask task : tasks) {
			if (task.isActive()) {
				price += task.taskAdapter.getSpeedupPrice();
			}
		}
		return price;
	}
	
	public void speedupTasks() {
		int price = getSpeedupTasksPrice();
		// Speeds up and fulfills the active tasks only when the tokens were actually subtracted.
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
	
	public void fulfillTasks() {
		for (EventTask t : tasks) {
			fulfillTask(t);
		}
	}
	
	public boolean isEventFinished(String id) {
		// Matches the id by its hashCode, as stored in finishedEvents.
		int hash = id.hashCode();
		return finishedEvents.contains(hash);
	}
	
	public boolean isEvent(String id) {
		return eventList.findById(id) != null;
	}
	
	public void setEventButtonEnabled(boolean b) {
		eventButtonEnabled.setBoolean(b);
	}
	
	public boolean isHelpAvailable() {
		EventAdapter event = currentEvent.get();
		return event != null ? event.isHelpAvailable() : false;
	}
	
	public int getFinishedEventCount(EventType type) {
		int n = 0;
		// Counts events of this type that finished or timed out, since both paths fill
		// finishedEventsAtLevel.
		for (EventInfo e : finishedEventsAtLevel.keys()) {
			if (e.type == type) {
				n++;
			}
		}
		return n;
	}
	
	/**
	 * Columns of the debug condition table; expr0 to expr4 show the first five conditions of each
	 * event.
	 */
	private enum EventInfoColimns {
		id,
		type,
		isFinished,
		level,
		expr0,
		expr1,
		expr2,
		expr3,
		expr4,
	}
	
	AbstractHtmlTableRenderer<EventInfo, EventInfoColimns> achievRenderer = new AbstractHtmlTableRenderer<EventInfo, EventInfoColimns>() {

		@Override
		public Object getValue(EventInfoColimns col, EventInfo row) {
			Object condition;
			switch (col) {
			case id:
				condition = row.id;
				break;
			case isFinished:
				condition = finishedEvents.contains(row.id.hashCode());
				break;
			case type:
				condition = row.type;
				break;
			case level:				
				// The cell shows TRUE or FALSE for whether the event's level is reached, then the
				// level and the comparison; for example, level 4 at zoo level 6 gives "TRUE", "4",
				// "(4<=6)".
				condition = String.valueOf(row.level > zoo.getLevelValue() ? false : true).toUpperCase() + "\n" 
						+ row.level + "\n(" + row.level + "<=" + zoo.getLevelValue() +")";
				break;
			case expr0:
				condition = getCondition(row, 0);
				break;
			case expr1:
				condition = getCondition(row, 1);
				break;
			case expr2:
				condition = getCondition(row, 2);
				break;
			case expr3:
				condition = getCondition(row, 3);
				break;
			case expr4:
				condition = getCondition(row, 4);
				break;
			default:
				condition = null;
			}
			return condition;
		}
		
		private Object getCondition(EventInfo row, int id) {
			// When safeGet returns a condition, the cell shows its accept result for the current
			// zoo followed by the condition text; otherwise the cell is empty.
			EventConditionInfo safeGet = ArrayUtils.safeGet(id, row.conditions);
			String s;
			if (safeGet != null) {
				boolean accepted = safeGet.accept((Zoo) model, 0L, row);
				s = String.valueOf(accepted).toUpperCase() + " " + safeGet;
			} else {
				s = "";
			}
			return s;
		}

		@Override
		public Class<EventInfoColimns> getColumnsType() {
			return EventInfoColimns.class;
		}
		
	};
	
}
