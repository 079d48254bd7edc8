/*
 * Decides whether the competition announcement is offered to the player and asks for its popup.
 * checkUnlock runs on start and after each claimed level-up reward. It sets featureOffering from
 * the player's level, the date window and the visiting state, and it schedules the show event
 * while popupShown is false. onPopupShown marks the popup as seen and saves, and only that flag is
 * persisted. The HTTP methods build a debug page for the feature.
 */
package com.cm.gfarm.api.zoo.model.events.halloween;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import java.util.Date;

import lorvario.common.api.math.MathHelper;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class AnnounceCompetition extends ZooAdapter {

	@Info
	public AnnounceCompetitionInfo info;

	/**
	 * Set to true only by onPopupShown and reset by clear; it is the one value that save writes.
	 */
	public boolean popupShown;
	/**
	 * checkUnlock sets this holder each time it runs, and clear sets it to false.
	 */
	public MBooleanHolder featureOffering = LangHelper.booleanHolder();

	public ObjInfo getRewardObj() {
		return zoo.zooApi.getObjInfo(info.rewardObj);
	}

	@Override
	public void start() {
		super.start();
		checkUnlock();
	}

	public void showPopup() {
		// The show event is fired later through runNextTime, not inside the current call.
		runNextTime(new Runnable() {
			@Override
			public void run() {
				fireEvent(ZooEventType.announceCompetitionShow, AnnounceCompetition.this);
			}
		});
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		super.onZooEvent(event, type);
		switch (type) {
			case playerLevelUpRewardClaimed:
				checkUnlock();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks with validate that startDate does not resolve after endDate, then tests the current
	 * systime against that window.
	 */
	protected boolean isTimeInRange() {
		long systime = systime();
		long startTime = getTime(info.startDate);
		long endTime = getTime(info.endDate);
		LangHelper.validate(startTime <= endTime);
		return MathHelper.isInRange(systime, startTime, endTime);
	}

	void checkUnlock() {
		// All three conditions must hold. With unlockLevel 10 and zoo level 12, inside the window
		// and not visiting, the result is true; at zoo level 9 it is false.
		boolean z = info.unlockLevel <= zoo.getLevelValue() && isTimeInRange() && !zoo.isVisiting();
		featureOffering.setBoolean(z);
		// popupShown stays false until onPopupShown is called, so every qualifying check before
		// that requests the popup again.
		if (z && !popupShown) {
			showPopup();
		}
	}

	@Override
	public void clear() {
		super.clear();
		featureOffering.setFalse();
		popupShown = false;
	}

	public void openUrl() {
		model.openFile(info.url);
	}

	@Override
	public void save(DataIO io) {
		// Writes only popupShown, so load must read back exactly one boolean.
		io.writeBoolean(popupShown);
	}

	@Override
	public void load(DataIO io) {
		popupShown =io.readBoolean();
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		// The debug page shows command buttons, then a table of the unlock inputs, the resolved
		// dates and the current time.
		html.commandsForm("refresh", "featureOffering", "popupShown", "openUrl");

		html.propertyTable(
			"isTimeInRange", isTimeInRange(),
			"levelLock", info.unlockLevel,
			"zoo.getLevelValue()", zoo.getLevelValue(),
			"isFeatureOffering", featureOffering,
			"popupShown", popupShown,
			"rewardObj", getRewardObj(),
			"startDate", StringHelper.formatDate(getTime(info.startDate)),
			"endDate", StringHelper.formatDate(getTime(info.endDate)),
			"systime()", new Date(systime()),
			"", ""
			);
	}

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		request.reflectionMethodByCommandExec(this);
	}

	public void onPopupShown() {
		// The guard turns repeat calls into no-ops, so the save happens only on the first change.
		if (!popupShown) {
			popupShown = true;
			saveInWorkingThread();
		}
	}
}
