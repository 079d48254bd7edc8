/*
 * Runs a scheduled zoo event through the states held in eventState: initial (pending) and running
 * are set here, and any other value, such as finished or winning, is set through updateEventState.
 * start() tries to activate at once and otherwise schedules the shared task for the computed start
 * time. When the task fires, exec activates a pending event or passivates a running one.
 * Activation takes an end time from the info's duration, capped at the end date unless that cap is
 * disabled, and reschedules the task for it. save writes the state, plus the task and subclass
 * data only while running, and load reads them back in the same order.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.halloween.info.ScheduledEventInfo;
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

public abstract class AbstractZooEvent extends ZooAdapter implements ZooEventApi {

	public final Holder<ZooEventState> eventState = LangHelper.holder();

	@Bind(".systemTimeTaskManager")
	public final SystemTimeScheduler task = new SystemTimeScheduler() {
		@Override
		public void exec() {
			// Temporal or visited zoos never change event state from the timer.
			if (!AbstractZooEvent.this.zoo.temporal && !AbstractZooEvent.this.zoo.isVisiting()) {
				if (AbstractZooEvent.this.isPending()) {
					AbstractZooEvent.this.activate(null, true);
				} else if (AbstractZooEvent.this.isActive()) {
					AbstractZooEvent.this.passivate(true);
				} else {
					// Reaching here means the task fired while the event was neither pending nor
					// running, and validate(false, ...) reports that state.
					validate(false, "Unexpected state: %s", AbstractZooEvent.this.eventState);
				}
			}
		}

		;
	};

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

	@Override
	public void init() {
		super.init();
		eventState.set(ZooEventState.initial);
	}

	@Override
	public void start() {
		super.start();
		if (!zoo.temporal) {
			// With check true, activate returns false when canStartThisTime refuses, and only then
			// is a future start scheduled.
			if (isPending() && !activate(null, true)) {
				long time = getStartTime();

				// getStartTime returns 0 once the end date has passed, so nothing is scheduled
				// then.
				if (time > 0) {
					if (log.isDebugEnabled()) {
						log.debug("task scheduled at %s", StringHelper
								.formatDate(time));
					}
					task.schedule(0, time);
				}
			}
		}
	}

	@Override
	public void clear() {
		super.clear();
		task.cancel();
		eventState.set(ZooEventState.initial);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		if (isPending()) {
			if (type == ZooEventType.playerLevelUpClaimed) {
				activate(null, true);
			}
		}
	}

	abstract protected void _save(DataIO io);


	@Override
	public final void save(DataIO io) {
		// The state is always written first, and the task and subclass data follow only while
		// running; load relies on this same order.
		io.writeEnumHolder(eventState);
		if (isActive()) {
			task.save(io);
			_save(io);
		}
	}

	abstract protected void activate(DataIO io);

	public abstract ScheduledEventInfo getScheduledEventInfo();

	abstract protected void passivate(boolean force);



	@Override
	public final void load(DataIO io) {
		// A visited zoo reads nothing from the stream, so eventState keeps whatever value it
		// already holds.
		if (!zoo.isVisiting()) {
			io.readEnumHolder(ZooEventState.class, eventState, ZooEventState.initial);
			if (isActive()) {
				ScheduledEventInfo info = getScheduledEventInfo();
				// The saved task time is bounded by the full duration in milliseconds, e.g. 3 days
				// gives 3*24*3600*1000 = 259,200,000.
				long maxTime = info.durationDays * 24l * 3600l * 1000l;
				task.load(io, maxTime);
				// A non-null stream lets the subclass restore the data its _save wrote.
				activate(io);
			}
		}
	}

	protected boolean activate(DataIO io, boolean check, boolean useCurrentTime) {
		if (log.isDebugEnabled()) {
			log.debugMethod("io", io, "check", check, "useCurrentTime",
					useCurrentTime);
		}

		if (check && !canStartThisTime()) {
			return false;
		}

		ScheduledEventInfo info = getScheduledEventInfo();

		// useCurrentTime, passed by debugActivate, starts the event now instead of at the computed
		// start time.
		long start = useCurrentTime ? systime() : getStartTime();
		long duration = info.durationDays * 24l * 3600l * 1000l;
		long endTime = start + duration;
		if (!info.disableEndDateTimeout) {
			long endTimeMax = getTime(info.endDate);
			// e.g. a start on day 0 with a 7-day duration but an end date on day 5 gives an
			// endTime of day 5.
			if (endTime > endTimeMax) {
				endTime = endTimeMax;
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("schedule timeout at %s", StringHelper.formatDate(endTime));
		}
		// The task that may have triggered this activation is reused, and when it fires at endTime
		// exec sees running and passivates.
		task.schedule(duration, endTime);

		activate(io);

		// mark as running here, independently of how the subclass tracks its own state
		eventState.set(ZooEventState.running);
		return true;
	}
	
	protected void updateEventState(ZooEventState val) {
		log.debugMethod("val", val);
		// reflects the overall state of the event
		eventState.set(val);
	}

	protected boolean activate(DataIO io, boolean check) {
		return activate(io, check, false);
	}

	/**
	 * checks whether the event may start now (disabled flag, visit, unlock level,
	 * schedule window and minimal remaining duration)
	 */
	boolean canStartThisTime() {
		if (disabled || zoo.isVisiting()) {
			return false;
		}

		ScheduledEventInfo info = getScheduledEventInfo();
		int level = model.getLevelValue();
		if (info.unlockLevel > level) {
			return false;
		}

		long systime = systime();
		long start = getStartTime();
		// Zero means the end date has already passed, and a start in the future means it is too
		// early.
		if (start == 0L || start > systime) {
			return false;
		}

		// A zero minimum skips the remaining-time check entirely.
		if (info.durationMinHours == 0) {
			return true;
		}

		long duration = info.durationDays * 24l * 3600l * 1000l;
		long end = start + duration;
		if (!info.disableEndDateTimeout) {
			end = Math.min(end, getTime(info.endDate));
		}
		long remain = end - systime;
		// e.g. durationMinHours 12 requires at least 43,200,000 ms between now and the capped end.
		long remainMin = (long) (info.durationMinHours * 3600l * 1000l);

		return remain >= remainMin;
	}

	protected long getStartTime() {
		long systime = systime();
		ScheduledEventInfo info = getScheduledEventInfo();
		long startTime = getTime(info.startDate);
		// A start date already reached becomes now while the end date is still ahead, or 0 once it
		// has passed; a future start date is returned unchanged.
		if (startTime <= systime) {
			long endTime = getTime(info.endDate);
			
			if (endTime < systime) {
				startTime = 0L;
				
			} else {
				startTime = systime;
			}
		}
		return startTime;
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		html.commandsForm("refresh", "activate", "forceTask");
		html.propertyTable("eventState", eventState,
				"task", task);
	}

	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getParameter("cmd");
		if ("activate".equals(cmd)) {
			debugActivate();
		} else if ("forceTask".equals(cmd)) {
			// forceTask reschedules the task through scheduleAfter(5f), so exec runs shortly and
			// activates or passivates depending on the current state.
			debugDeactivate();
		}
	}

	public void debugDeactivate() {
		task.scheduleAfter(5f);
		save();
	}

	public void debugActivate() {
		// check false bypasses canStartThisTime, so the event runs regardless of level, disabled
		// flag or schedule window.
		activate(null, false, true);
		save();
	}

	public abstract BaseReward getStageReward();
}
