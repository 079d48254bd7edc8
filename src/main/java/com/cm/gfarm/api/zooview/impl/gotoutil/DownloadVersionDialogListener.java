/*
 * While bound to a ScriptsExecutor, listens to its popup detector and, when a dialog whose view
 * type is UpdateAvailableDialog is shown, schedules the executor's stop 0.1 later on the zoo's
 * time task manager. Unbinding detaches the listener and cancels any pending task.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableDialog;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;

public class DownloadVersionDialogListener extends BindableImpl<ScriptsExecutor> implements Runnable, Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {
	
	private TimeTask scheduledTask;

	@Override
	public void onBind(ScriptsExecutor model) {
		super.onBind(model);
		model.popupStateDetector.addListener(this);
	}
	
	@Override
	public void onUnbind(ScriptsExecutor model) {
		model.popupStateDetector.removeListener(this);
		scheduledTask = TimeTask.cancelSafe(scheduledTask);
		super.onUnbind(model);
	}	
	
	@Override
	public void run () {
		// The task has fired, so the handle is dropped before stopping; this keeps onUnbind from
		// cancelling a finished task.
		scheduledTask = null;
		getModel().stop(true);
	}

	@Override
	public void call (PopupStateDetector.PopupStateDetectorCallback data) {
		if (data.popupState == PopupState.DIALOG_SHOWN && data.dialogView.viewType == UpdateAvailableDialog.class) {
			// the dialog is shown, schedule stop
			Zoo zoo = getModel().getModel().getModel();
			// The stop is deferred through the time task manager instead of happening inside the
			// popup event itself.
			scheduledTask = zoo.unitManager.getTimeTaskManager().addAfter(this, 0.1f);
		}
	}
}
