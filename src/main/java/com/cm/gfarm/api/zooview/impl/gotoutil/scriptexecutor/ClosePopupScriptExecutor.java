/*
 * Closes one popup or the active controller, then completes after a delay. onStart looks for an
 * open dialog matching the popup class mapped from model.view; when no view is named, it discards
 * the active controller. Completion is scheduled 0.45 later through run, or reported at once if
 * nothing was closed. onStop cancels a pending task.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.ClosePopupScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;

public class ClosePopupScriptExecutor extends ScriptExecutor<ClosePopupScript> implements Runnable {

	/* transient */

	private TimeTask scheduledTask;

	// --------------------------------
	// delegate
	// --------------------------------

	@Override
	public boolean onStart() {
		Screen screen = myBatch.scriptsExecutor.screenApi.getScreen();
		boolean cleanUpPerformed = false;
		search: {
			if (model.view != null) {
				// Walks from the last dialog down and closes only the first match;
				// isAssignableFrom also matches dialogs typed as a superclass of the mapped class.
				for (int i = screen.dialogViews.getSize(); --i >= 0; ) {
					DialogView dialogView = screen.dialogViews.get(i);
					if (dialogView.viewType.isAssignableFrom(PopupTypeMap.getPopupClass(model.view))) {
						dialogView.close();
						cleanUpPerformed = true;
						break search;
					}
				}
			}
		}
		if (!cleanUpPerformed) {
			AbstractZooController<?> c = myBatch.scriptsExecutor.zooControllerManager.controller.get();
			// A controller is discarded only when no view is named. A named view that is not open
			// leads to immediate completion.
			if (c != null && model.view == null) {
				c.discard();
				cleanUpPerformed = true;
			}
		}

		if (cleanUpPerformed) {
			// complete after a short delay
			scheduledTask = myBatch.scriptsExecutor.getModel().getModel().unitManager.getTimeTaskManager().addAfter(this, 0.45f);
		} else {
			myBatch.scriptsExecutor.scriptExecutionComplete(this);
		}
		return true;
	}

	@Override
	public void onCleanUp() {
	}

	@Override
	public void onStop() {
		// Stops a delayed completion from firing after stop.
		scheduledTask = TimeTask.cancelSafe(scheduledTask);
	}

	@Override
	public void run() {
		// Cleared first, since the task has already run.
		scheduledTask = null;
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}

}
