/*
 * Closes a popup and completes the step after a short delay. The optional "view" parameter picks a
 * Popups entry whose class must match. onStart first tries the current zoo controller and then the
 * screen dialogs. If something was closed, it schedules run on the time task manager; otherwise it
 * completes at once. onStop cancels a pending completion.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;

public class ClosePopupStep extends GoToStep implements Runnable {

    private static final String PARAM_VIEW_TYPE = "view";

    /**
     * Null means any popup: the current controller, or else the top dialog.
     */
    private Popups view;
    private TimeTask scheduledTask;

    @Override
    public boolean applyParameter(String name, String value, Object context) {
        // Popups.valueOf throws IllegalArgumentException for an unknown name; other parameter
        // names are ignored, and the method returns true.
        if (PARAM_VIEW_TYPE.equals(name)) {
            view = Popups.valueOf(value);
        }
        return true;
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.closePopup;
    }


    @Override
    public boolean onStart() {
        boolean dialogClosed = false;

        Screen screen = mySequence.goToUtil.screenApi.getScreen();

        AbstractZooController<?> currentController = mySequence.goToUtil.zooControllerManager.controller.get();
        // A controller matches when view.clazz is the controller's class or a subtype of it.
        if (currentController != null && (view == null || currentController.getClass().isAssignableFrom(view.clazz))) {
            currentController.discard();
            dialogClosed = true;
        }

        if (!dialogClosed) {
            if (view != null) {
                // Dialogs are scanned from the last index down, and only the first match is
                // closed.
                for(int i = screen.getDialogs().getSize() - 1; i >= 0; i--) {
                    DialogView<?, ?> iterDialog = (DialogView<?, ?>) screen.getDialogs().get(i);
                    if (iterDialog.viewType.isAssignableFrom(view.clazz)) {
                        iterDialog.close();
                        dialogClosed = true;
                        break;
                    }
                }

            } else {
                if (screen.closeTopDialog() != null) {
                    dialogClosed = true;
                }
            }
        }


        if (dialogClosed) {
            // Once something has closed, completion waits 0.45 and then arrives through run.
            scheduledTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager().addAfter(this, 0.45f);
        } else {
            mySequence.goToUtil.stepComplete(this);
        }

        return true;
    }

    @Override
    public void onStop() {
        if (scheduledTask != null) {
            scheduledTask.cancel();
            scheduledTask = null;
        }
    }

    @Override
    public void run() {
        // Cleared first so a later onStop does not cancel a task that has already run.
        scheduledTask = null;
        mySequence.goToUtil.stepComplete(this);
    }

    @Override
    public void onCleanUp() {
        view = null;
    }
}
