/*
 * Executor that waits for popups and dialogs to open or close, driven by callbacks from the shared
 * popup state detector. Completion always goes through a 0.1 delay: scheduledTask guards against
 * scheduling twice, and run reports completion. The end conditions are checked once on start, so a
 * state that is already reached schedules completion immediately. force either closes the awaited
 * top dialog or emulates the back button.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.ForceScriptExecutorCallback;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.util.lang.Callable;

public class WaitForPopupScriptExecutor extends ScriptExecutor<WaitForPopupScript> implements Runnable, Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {

	private TimeTask scheduledTask;

	@Override
	public boolean onStart() {
		myBatch.scriptsExecutor.screenApi.dialogs().checkExclusiveDialogs();
		myBatch.scriptsExecutor.popupStateDetector.addListener(this);
		// When the condition already holds at start, only this executor's input handling is
		// cleared before completion is scheduled. The shared executor's current handling is not
		// reset here.
		if (checkEndConditions()) {
			inputHandling = null;
			scheduledTask = myBatch.scriptsExecutor.getModel().getModel().unitManager.getTimeTaskManager().addAfter(this, 0.1f);
		}
		return super.onStart();
	}
	
	@Override
	public void onStop() {
		myBatch.scriptsExecutor.popupStateDetector.removeListener(this);
		// Cancels a pending completion so a stopped executor cannot report completion afterwards.
		if (scheduledTask != null) {
			if (scheduledTask.isPending()) {
				scheduledTask.cancel();
			}
			scheduledTask = null;
		}
		super.onStop();
	}
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
	}
	
	@Override
	public void call(PopupStateDetector.PopupStateDetectorCallback param) {
		// The any-opened and any-closed flags finish on the first matching event, whether it comes
		// from a controller or a dialog. The specific end conditions are also rechecked after
		// every event.
		switch (param.popupState) {
			case CONTROLLER_CLOSED:
				if (model.waitForAnyClosed) {
					resumeGameAndStop();
				}
				break;
			case CONTROLLER_OPENED:
				if (model.waitForAnyOpened) {
					resumeGameAndStop();
				}
				break;
			case DIALOG_REMOVED:
				if (model.waitForAnyClosed) {
					resumeGameAndStop();
				}
				break;
			case DIALOG_SHOWN:
				if (model.waitForAnyOpened) {
					resumeGameAndStop();
				}
				break;
		}
		if (checkEndConditions()) {
			resumeGameAndStop();
		}
	}

	/**
	 * Conditions count only while the detector has a screen. They are tested in order: the popup
	 * to open is visible, nothing is visible or scheduled when waiting for all to close, or the
	 * popup to close is no longer visible.
	 */
	private boolean checkEndConditions() {
		PopupStateDetector detector = myBatch.scriptsExecutor.popupStateDetector;
		if (detector.hasScreen()) {
			if (model.popupToOpen != null && detector.hasVisiblePopup(model.popupToOpen, false)) {
				return true;
			}
			else if (model.waitForAllClosed && !detector.hasAnyVisibleOrScheduledPopups()) {
				return true;
			}
			else if (model.popupToClose != null && !detector.hasVisiblePopup(model.popupToClose, true)) {
				return true;
			}
		}
		return false;
	}

	public void resumeGameAndStop() {
		// A non-null task means completion is already scheduled, so repeated callbacks do nothing.
		if (scheduledTask != null) {
			return;
		}
		// Input handling is cleared on both this executor and the shared executor before it is
		// re-applied, so no script override stays active during the delay.
		myBatch.scriptsExecutor.currentInputHandling = null;
		inputHandling = null;
		myBatch.scriptsExecutor.applyInputHandling(true);
		scheduledTask = myBatch.scriptsExecutor.getModel().getModel().unitManager.getTimeTaskManager().addAfter(this, 0.1f);
	}

	@Override
	public void run() {
		scheduledTask = null;
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}
	
	@Override
	public boolean isForceable() {
		return true;
	}

	@Override
	public void force(ForceScriptExecutorCallback callback) {
		// A specific popupToClose is closed only when it is the top dialog, matched by the simple
		// name of its view type. If there is no screen, no top dialog, or a different top dialog,
		// nothing happens.
		if (model.waitForAnyClosed == false && model.waitForAllClosed == false) {
			if (model.popupToClose != null) {
		    	Screen screen = myBatch.scriptsExecutor.screenApi.getScreen();
		    	if (screen != null) {
			    	DialogView module = screen.findTopDialog();
			    	if (module == null) {
			    		return;
			    	}
			    	if (module.viewType.getSimpleName().equals(model.popupToClose)) {
			    		module.close();
			    	}
		    	}
			}
		}
		else {
			// When waiting for any or all popups to close, a back press is emulated instead.
			callback.emulateBackButton();
		}
	}


}
