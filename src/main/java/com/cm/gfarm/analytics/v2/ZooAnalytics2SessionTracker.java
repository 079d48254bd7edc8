/*
 * Opens and closes play sessions from game time and input activity, keeping their state in prefs.
 * Each input refreshes the last-active time and restarts an idle timer of info.sessionTimeout.
 * When that timer fires, run ends the session, and the next input opens a new one.
 */
package com.cm.gfarm.analytics.v2;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

public class ZooAnalytics2SessionTracker extends ZooAnalytics2Adapter implements Runnable {
	
	@Autowired
	public GdxContextGame game;
	
	@Autowired
	public InputApi inputApi;
	
	transient SystemTimeTask sessionEndTask;
	
	@Override
	protected void onBind(ZooAnalytics2Manager model) {
		super.onBind(model);
		startSession();
	}

	@Override
	protected void onUnbind(ZooAnalytics2Manager model) {
		// Cancelling the pending timer keeps run from ending a session after the tracker is
		// detached.
		sessionEndTask = SystemTimeTask.cancelSafe(sessionEndTask);
		super.onUnbind(model);
	}

	@BindMethodHolder(
			@Bind(".inputApi.eventHolder"))
	public void onInputApiEvent() {
		prefs.sessionLastActiveGameTime = getGameTime();
		prefs.scheduleSave(5);
		scheduleSessionEnd();
		// tricky case: if input event come right after session end
		if (prefs.sessionBeginGameTime == 0) {
			// endSession zeroes sessionBeginGameTime, so this reopens a session that idled out
			// just before the input arrived.
			startSession();
		}
	}

	void startSession() {
		log.debugMethod();
		if (prefs.sessionBeginGameTime > 0) {
			endSession();
		}
		prefs.sessionIndex++;
		prefs.sessionBeginGameTime = prefs.sessionLastActiveGameTime = getGameTime();
		prefs.save();
		recordEvent(createEvent(ZooAnalyticsEventType.sessionBegin));
		scheduleSessionEnd();
	}

	float getGameTime() {
		return game.time.getTime();
	}

	void scheduleSessionEnd() {
		sessionEndTask = TimeTask.cancelSafe(sessionEndTask);
		sessionEndTask = game.systemTimeTaskManager.addAfter(this, info.sessionTimeout);
	}
	
	void endSession() {
		log.debugMethod();
		ZooAnalyticsEvent event = createEvent(ZooAnalyticsEventType.sessionEnd);
		// Truncated toward zero: a begin of 100.0 and a last-active time of 163.7 give 63.
		event.sessionLength = (int) (prefs.sessionLastActiveGameTime - prefs.sessionBeginGameTime);
		recordEvent(event);
		prefs.sessionBeginGameTime = 0;
		prefs.save();
	}

	@Override
	public void run() {
		validate(sessionEndTask.isRunning());
		// Cleared before endSession so a later scheduleSessionEnd does not try to cancel the
		// finished task.
		sessionEndTask = null;
		endSession();
	}
	
}
