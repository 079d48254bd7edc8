/*
 * Runs a festive zoo event tied to the first island: while running it enables that island, places
 * a letter building in the zoo whose tap feeds tutorial steps or loads the island, and owns a shop
 * adapter. When a regular island event passivates, it schedules an activation check after a
 * configured cooldown. While that timer is pending, or while a regular island event is current,
 * the event refuses to start. The cooldown timer is written in onSave and restored in onLoad, so
 * it survives a reload. A timeout switches the event to winning, and from there showFinal
 * passivates it, which removes the letter building, clears the splash-screen flag and disables the
 * island.
 */
package com.cm.gfarm.api.zoo.model.events.island1;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.SplashScreenPrefs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Shop;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubbleType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Island1Event extends AbstractFestiveZooEventEx {

	/**
	 * Configuration read for the cooldown, the letter building id, magic spot and bubble icon, and
	 * the extension and tutorial durations.
	 */
	@Info
	public Island1EventInfo info;

	public Island1Shop shop;

	/**
	 * Pending cooldown task; while it is non-null, canStartThisTime returns false.
	 */
	public SystemTimeTask activationTask;

	/**
	 * Example: a cooldown of 12 hours gives hourToMs = 43,200,000 ms; save() persists the new task
	 * time through onSave.
	 */
	void scheduleActivation() {
		log.debugMethod();

		activationTask = systemTimeTaskManager.addAfter(activationCheckRunnable,
				TimeHelper.hourToMs(info.islandEventCooldownHours));

		save();
	}

	final Runnable activationCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared before activateCheck, because a non-null task would make canStartThisTime
			// reject the very start this check attempts.
			activationTask = null;
			activateCheck();
		}
	};

	@Override
	protected boolean canStartThisTime() {
		if (activationTask != null) {
			return false;
		}
		AbstractRegularEvent currentRegularEvent = zoo.events.currentEvent.get();
		// The island is occupied by a current regular island event, so this event cannot start
		// alongside it.
		if (currentRegularEvent != null && currentRegularEvent.getType() == RegularEventType.island) {
			return false;
		}
		return super.canStartThisTime();
	}

	@Override
	protected void onStart() {
		log.debugMethod();

		getZoo().energy.setIslandEnabled(IslandType.island1, true);

		// The letter building gets its tap handler only once this tutorial step is done; before
		// that it is left untouched.
		if (getZoo().tutor.isStepCompleted(TutorStepType.island1_st0_1_createMessage)) {
			decorateXmasLetterBuilding();
		}
		// When the event starts already in the winning state, the final is queued with runNextTime
		// instead of passivating from inside onStart.
		if (isWinning()) {
			zoo.runNextTime(new Runnable() {
				@Override
				public void run() {
					showFinal();
				}
			});
		}
	}

	@Override
	protected void onClear() {
		log.debugMethod();

		shop = null;
		// Stops a pending cooldown; the field takes whatever cancelSafe returns.
		activationTask = Task.cancelSafe(activationTask);
	}

	@Override
	protected void onActivate() {
		super.onActivate();
	}

	@Override
	public void onPassivate() {
		super.onPassivate();

		{
			// getXmasLetterBuilding builds the building at its magic spot when it is missing, so
			// there is a building here to remove.
			XmasLetter xmasLetterBuilding = getXmasLetterBuilding();
			xmasLetterBuilding.buildings.removeBuilding(xmasLetterBuilding.building, true);
		}

		{
			// Clears the splash flag in preferences and saves it, so the splash screen no longer
			// treats the island as active.
			SplashScreenPrefs prefs = context.getBean(PreferencesApi.class).get(SplashScreenPrefs.class);
			prefs.island1Active = false;
			prefs.save();
		}

		zoo.energy.setIslandEnabled(IslandType.island1, false);
	}

	@Override
	protected boolean alwaysPerists() {
		return true;
	}

	@Override
	protected void createAdapters() {
		log.debugMethod();

		shop = addAdapter(Island1Shop.class);
	}

	@Override
	public Island1EventInfo getScheduledEventInfo() {
		return info;
	}

	@Override
	public ZooEventId getEventId() {
		return ZooEventId.xmas2019;
	}

	@Override
	protected void onTimeout() {
		log.debugMethod();

		// A timeout does not end the event; it only moves to winning, which lets the final be
		// shown later.
		updateEventState(ZooEventState.winning);
	}

	@Override
	protected void onSave(DataIO dio) {
		log.debugMethod();

		// Only the cooldown task time is persisted here; onLoad reads it back with the same
		// runnable.
		dio.writeTaskTime(activationTask);
	}

	@Override
	protected void onLoad(DataIO dio) {
		log.debugMethod();

		// The restored task reruns activationCheckRunnable, with the cooldown converted to ms
		// passed to the read.
		activationTask = dio.readTaskTime(systemTimeTaskManagerDurable, activationCheckRunnable,
				TimeHelper.hourToMs(info.islandEventCooldownHours));
	}

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);

		String cmd = request.getParameter("cmd");
		if ("forceActivationTask".equals(cmd)) {
			// Debug command; it is ignored when no cooldown is pending.
			if (activationTask != null) {
				activationTask.force();
			}
		}
		else if ("extendEventDuration".equals(cmd)) {
			extendEventDuration();
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		super.processResponse(response, out);

		out.commandsForm("forceActivationTask", "extendEventDuration");

		out.propertyTable("activationTask", activationTask);

		processResponseAdapters(response, out);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType eventId) {
		super.onZooEvent(event, eventId);

		// Only eventPassivate is handled: the end of a regular island event starts the cooldown.
		switch (eventId) {
		case eventPassivate:
			AbstractRegularEvent regularEvent = event.getPayload();
			if (regularEvent.getType() == RegularEventType.island) {
				scheduleActivation();
			}
		}
	}

	/** inner */
	public void goToIsland1() {
		getZoo().player.loadIsland(IslandType.island1);
	}

	public BuildingInfo getXmasLetterBuildingInfo() {
		return zoo.buildingApi.getBuildingInfo(info.xmasLetterBuildingId);
	}

	/**
	 * Finds or creates, step by step: the building at the configured magic spot, its XmasLetter
	 * extension, and its help bubble; each piece is made only when missing, so repeated calls add
	 * the bubble once the tutorial step completes.
	 */
	public XmasLetter getXmasLetterBuilding() {
		BuildingInfo buildingInfo = zoo.buildingApi.getBuildingInfo(info.xmasLetterBuildingId);
		Building building = zoo.buildings.findBuilding(buildingInfo.id);
		if (building == null) {
			ZooCell cell = zoo.cells.findMagicSpot(info.xmasLetterMagicSpot);
			building = zoo.buildings.build(buildingInfo, cell.getX(), cell.getY());
		}
		XmasLetter xmasLetter = building.find(XmasLetter.class);
		if (xmasLetter == null) {
			xmasLetter = building.addExtension(XmasLetter.class);

			// A new extension starts active if the tutorial step is already done, otherwise
			// initial.
			int state = zoo.tutor.isStepCompleted(TutorStepType.island1_st0_1_createMessage)
					? XmasLetter.STATE_ACTIVE : XmasLetter.STATE_INITIAL;
			xmasLetter.xmasLetterState.setInt(state);
		}

		IslandBubble bubble = xmasLetter.find(IslandBubble.class);
		if (bubble == null
				&& zoo.tutor.isStepCompleted(TutorStepType.island1_st0_1_createMessage)) {
			bubble = xmasLetter.create(IslandBubble.class);
			bubble.type = IslandBubbleType.help;
			bubble.icon = info.xmasLetterBubbleIcon;
			xmasLetter.add(bubble);
		}

		return xmasLetter;
	}

	public void decorateXmasLetterBuilding() {
		getXmasLetterBuilding().getObj().tapHandler = buildingTapHandler;
	}

	/**
	 * Drags return false so they pass through; any other tap goes first to activated tutorial
	 * steps, then falls back to loading the island, and is always reported as handled.
	 */
	final Callable.CRP2<Boolean, Obj, Boolean> buildingTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
		@Override
		public Boolean call(Obj obj, Boolean dragging) {
			if (dragging.booleanValue()) {
				return false;
			}
			if (!onXmasLetterTap()) {
				goToIsland1();
			}
			// processed always
			return true;
		}

		boolean onXmasLetterTap() {
			XmasLetter xmasLetterBuilding = getXmasLetterBuilding();

			// Stops at the first activated step that accepts the tap; inactive steps are skipped.
			for (int i = 0; i < zoo.tutor.active.size(); i++) {
				TutorStep step = zoo.tutor.active.get(i);
				if (step.activated && step.onEventBuildingTap(xmasLetterBuilding.building)) {
					return true;
				}
			}

			return false;
		}

	};

	/**
	 * Adds the configured days to the remaining time; NaN counts as 0. Example: 3600 s left with
	 * seedsExtendEventDays 1 gives 3600 + 86400 = 90000 s for both task and timeout, and the state
	 * returns to running even from winning.
	 */
	public void extendEventDuration() {
		log.debugMethod();

		float timeLeftSec = task.getTimeLeftSec();
		timeLeftSec = Float.isNaN(timeLeftSec) ? 0 : timeLeftSec;

		float seedsCastDuarationSec = TimeHelper.dayToSec(info.seedsExtendEventDays);
		timeLeftSec += seedsCastDuarationSec;
		task.scheduleAfter(timeLeftSec);
		scheduleTimeoutAfter(timeLeftSec);
		updateEventState(ZooEventState.running);

		save();
	}

	public int getTimeoutForDialogA() {
		// Hours to seconds; the default 8 gives 28800.
		return info.tutorialTimeoutDialogABeforeHours * 60 * 60;
	}

	/**
	 * Raises the remaining time to at least the dialog A timeout. Example: 3600 s left with 8
	 * hours gives 28800 s. Unlike extendEventDuration, only the timeout is rescheduled, not task.
	 */
	public void ensureEventDurationAfterDialogA() {
		log.debugMethod();

		float timeLeftSec = task.getTimeLeftSec();
		timeLeftSec = Float.isNaN(timeLeftSec) ? 0 : timeLeftSec;

		if (timeLeftSec < info.tutorialTimeoutDialogABeforeHours * 60 * 60) {
			timeLeftSec = info.tutorialTimeoutDialogABeforeHours * 60 * 60;
		}
		scheduleTimeoutAfter(timeLeftSec);
		updateEventState(ZooEventState.running);

		save();
	}

	public void showFinal() {
		passivate();
	}

	public void onFinalOk() {
		// Accepting the final opens the shop, while exiting passivates.
		shop.show();
	}

	public void onFinalExit() {
		passivate();
	}

	@Override
	public String getHttpPath() {
		return "/zoo-island1Event";
	}
}
