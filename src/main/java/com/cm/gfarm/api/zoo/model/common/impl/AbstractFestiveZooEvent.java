/*
 * Runs a scheduled festive event through the states initial, running and finished, driven by one
 * durable time task. On start, or later on xp and level-up events, an initial event activates if
 * canStartThisTime allows it; otherwise the task is set for the configured start date. The task's
 * first firing activates a pending event and its next firing passivates an active one. Activity
 * adapters get lifecycle calls and zoo events only while the event is active. save writes the
 * state, then, only when active or alwaysPerists, the task and subclass data, which load reads
 * back in the same order.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;

import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public abstract class AbstractFestiveZooEvent extends ZooAdapter implements ZooEventApi {

	/**
	 * Set to initial in init and reset to initial by clear.
	 */
	public final Holder<ZooEventState> eventState = LangHelper.holder();
	
	public boolean isActive() {
		return eventState.is(ZooEventState.running);
	}

	public boolean isFinished() {
		return eventState.is(ZooEventState.finished);
	}
	
	public boolean isPending() {
		return eventState.is(ZooEventState.initial);
	}
	
	public boolean isWinning() {
		return eventState.is(ZooEventState.winning);
	}

	final Array<AbstractFestiveZooEventActivity> adapters = LangHelper.array(4);
	
	@Bind(".systemTimeTaskManagerDurable")
	public final SystemTimeScheduler task = new SystemTimeScheduler() {

		@Override
		public void exec() {
			// The task does nothing for a temporal zoo or while visiting.
			if (!zoo.temporal && !zoo.isVisiting()) {
			
				if (AbstractFestiveZooEvent.this.isPending()) {
					AbstractFestiveZooEvent.this.activate(null, true);
				} else
				if (AbstractFestiveZooEvent.this.isActive()) {
					AbstractFestiveZooEvent.this.passivate(true);
				} else {
					validate(false, "Unexpected state: %s", eventState);
				}
				
			}
		};

	};	
	
	public boolean hasCounter() {
		return false;
	}

	@Override
	public void init() {
		super.init();
		
		eventState.set(ZooEventState.initial);
	}
	
	@Override
	public void start() {
		super.start();
		
		if (zoo.temporal) {
			return;
		}
		
		// If activation is refused, the task waits for the start date. A start time of 0 means the
		// window has already ended, so nothing is scheduled.
		if (isPending() && !activate(null, true)) {
			// schedule the task at the event start time
			long startTime = getStartTime();
			if (startTime > 0) {
				if (log.isDebugEnabled()) {
					log.debug("task scheduled at %s", StringHelper.formatDate(startTime));
				}
				scheduleTimeout(0, startTime);
			}
		}
		
		// Runs before the adapters' onStart, so a subclass can rebuild adapters first.
		beforeStartAdapters();
		
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			adapter.onStart();
		}
	}

	protected void beforeStartAdapters() {
	}

	/**
	 * Every reschedule announces eventTimeoutChanged and saves.
	 */
	public void scheduleTimeout(long duration, long time) {
		task.schedule(duration, time);
		fireEvent(ZooEventType.eventTimeoutChanged, this);
		save();
	}
	
	public void scheduleTimeoutAfter(float seconds) {
		task.scheduleAfter(seconds);
		fireEvent(ZooEventType.eventTimeoutChanged, this);
		save();
	}	
	
	@Override
	public void clear() {
		super.clear();
		
		task.cancel();
		eventState.set(ZooEventState.initial);
		
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			adapter.onClear();
			adapter.unbindSafe();
			adapter.destroy();
		}
		
		adapters.clear();
	}
	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
		
		// While still pending, xp and level-up claims retry activation, because the unlock level
		// checked by canStartThisTime may now be reached.
		if (isPending()) {
			switch (eventType) {
				case playerLevelUpClaimed:
				case xpAdded:
					activateCheck();
					break;
			}
		}
		
		// Checked after the retry, so an event activated just above forwards this same event to
		// its new adapters.
		if (isActive()) {
			for (int i = 0, size = adapters.size; i < size; i++) {
				AbstractFestiveZooEventActivity adapter = adapters.get(i);
				adapter.onZooEvent(event, eventType);
			}
		}
	}
	
	protected boolean alwaysPerists() {
		return false;
	}
	
	@Override
	public final void save(DataIO io) {
		io.writeEnumHolder(eventState);
		// The write order must match load: state first, then task, then subclass data.
		if (alwaysPerists() || isActive()){
			task.save(io);
			_save(io);
		}
	}
	
	protected abstract void _save(DataIO io);

	protected void onLoad(DataIO io) {

	}
	
	@Override
	public final void load(DataIO io) {
		// A visited zoo reads nothing from the stream.
		if (zoo.isVisiting()) {
			return;
		}
		
		io.readEnumHolder(ZooEventState.class, eventState, ZooEventState.initial);
		if (isActive() || alwaysPerists()) {
			// Days are turned into milliseconds, so 3 days gives 259,200,000.
			long durationMs = getScheduledEventInfo().durationDays * 86400000L;
			task.load(io, durationMs);
			if (isActive()) {
				// An active event rebuilds itself from the stream; a persisted one that is not
				// active only gets onLoad.
				activate(io);
			} else {
				onLoad(io);
			}
		}
	}

	protected void updateEventState(ZooEventState val) {
		// Setting the same state twice neither fires nor saves.
		if (eventState.get() != val) {
			log.debugMethod("val", val);
			eventState.set(val);
			fireEvent(ZooEventType.festiveEventStateChanged, this);
			save();
		}
	}
	
	protected abstract void activate(DataIO io);

	/**
	 * Returns false only when the eligibility check refuses; otherwise it sets the timeout and
	 * activates.
	 */
	protected final boolean activate(DataIO io, boolean checkEligibility, boolean force) {
		if (log.isDebugEnabled()) {
			log.debugMethod("io", io, "check", checkEligibility, "useCurrentTime", force);
		}
		
		if (checkEligibility && !canStartThisTime()) {
			return false;
		}
		
		
		ScheduledEventInfo info = getScheduledEventInfo();
		// Forcing starts the event now; otherwise the start is now, the future start date, or 0
		// once the window has passed.
		long startTime = force ? systime() : getStartTime();
		
		// With 2 days duration and start S, the timeout is S + 172,800,000.
		long timeout = startTime + info.durationDays * 86400000L;
		
		if (log.isDebugEnabled()) {
			log.debug("schedule timeout at %s", StringHelper.formatDate(timeout));
		}
		scheduleTimeout(info.durationDays * 86400000L, timeout);
		
		// On load the state was already read from the stream, so it is set only for a fresh
		// activation.
		if (io == null) {
			eventState.set(ZooEventState.running);
		}
		
		activate(io);

		return true;
	}
	
	protected boolean activate(DataIO io, boolean checkEnabled) {
		return activate(io, checkEnabled, false);
	}
	
	protected final boolean activateCheck() {
		return activate(null, true);
	}
	
	protected void passivate(boolean timeout) {
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			adapter.onPassivate();
		}
		adapters.clear();
		task.cancel();
	}
	
	protected boolean canStartThisTime() {
		boolean result = false;
		// A disabled, visiting, active or finished event never starts.
		if (!disabled && !zoo.isVisiting() && !isActive() && !isFinished()) {
			ScheduledEventInfo info = getScheduledEventInfo();
			float unlockedLevel = model.metrics.unlockedLevelFloat.getFloat();
			if (info.unlockLevel <= unlockedLevel) {
				
				long systime = systime();
				long time = getStartTime();
				
				if (time != 0 && time <= systime) {
					if (info.durationMinHours == 0) {
						result = true;
					} else {
						// This is the time left until startDate plus the duration, which must be
						// at least durationMinHours. With 7 days starting 6.5 days ago, 12 hours
						// remain, so a 24-hour minimum refuses.
						long min = getTime(info.startDate) + info.durationDays * 86400000L - systime;
						result = min >= (long) (info.durationMinHours * 3600000F);
					}
				}
			}
		}
		
		return result;
	}
	
	public abstract ScheduledEventInfo getScheduledEventInfo();

	/**
	 * Returns now inside the window, the start date before it, and 0 after the end date.
	 */
	protected long getStartTime() {
		long startTime = systime();
		ScheduledEventInfo info = getScheduledEventInfo();
		
		long fromTime = getTime(info.startDate);
		if (fromTime > startTime) {
			// event has not started yet
			startTime = fromTime;
		} else {
			long toTime = getTime(info.endDate);
			if (toTime < startTime) {
				// event has already ended
				startTime = 0;
			}
		}
		return startTime;
	}
	
	public abstract BaseReward getStageReward();
	
	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getParameter("cmd");
		if ("activate".equals(cmd)) {
			activate();
		} else
		if ("forceTask".equals(cmd)) {
			forceTask();
		} else
		if ("forceTask30sec".equals(cmd)) {
			this.scheduleTimeoutAfter(30);
		} else
		if ("passivate".equals(cmd)) {
			passivate(false);
		}
		
		// Adapters see every request, whatever the state.
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			adapter.processRequest(request);
		}
		
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		out.commandsForm("refresh", "activate", "forceTask", "forceTask30sec", "passivate");
		
		out.propertyTable(
				"eventState", eventState, 
				"task", task,
				"canStartThisTime", canStartThisTime(), 
				"scheduledEventInfo", getScheduledEventInfo());
	}
	
	
	protected void processResponseAdapters(HttpResponse response, HtmlWriter out) {
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			adapter.processResponse(response, out);
		}
	}

	public void forceTask() {
		scheduleTimeout(0, 5);
		save();
	}
	
	public void activate() {
		// Skips eligibility and starts from the current time.
		activate(null, false, true);
		save();
	}
	
	protected <TT extends AbstractFestiveZooEventActivity> TT addAdapter(Class<TT> type) {
		log.debugMethod("type", type);

		for (AbstractFestiveZooEventActivity e : adapters) {
			// A second adapter of exactly the same class fails validation.
			validate(e.getClass() != type, "Duplicate adapter type: %s", type);
		}
		
		AbstractFestiveZooEventActivity result = getBean(type);
		// Binding makes this event the adapter's model.
		result.bind(this);
		
		adapters.add(result);
		
		return (TT) result;
	}
	
	protected void activateAdapters() {
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			adapter.onActivate();
		}
	}

	protected void loadAdapters(DataIO io) {
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			io.loadVersioned(adapter);
		}
	}
	
	protected void saveAdapters(DataIO io) {
		for (AbstractFestiveZooEventActivity adapter : adapters) {
			io.saveVersioned(adapter);
		}
	}
	
}
