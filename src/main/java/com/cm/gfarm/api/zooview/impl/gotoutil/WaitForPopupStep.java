/*
 * Waits for popup state changes reported by the popup state detector: a named view opening or
 * closing, any view opening or closing, or all popups closing. onStart registers this step as a
 * detector listener and may find the end conditions already met. call reacts to each detector
 * event. Both routes end by scheduling run 0.1 seconds later, and run completes the step.
 * scheduledTask also acts as a guard so completion is scheduled once, and onStop cancels it and
 * unregisters the listener.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.util.lang.Callable;

public class WaitForPopupStep extends PausableStep implements Runnable, Callable.CP<PopupStateDetector.PopupStateDetectorCallback>
{
    protected static final String PARAM_WAIT_FOR_POPUP_TO_OPEN = "viewOpened";

    protected static final String PARAM_WAIT_FOR_POPUP_TO_CLOSE = "viewClosed";

    protected static final String PARAM_WAIT_FOR_ANY_POPUP_TO_OPEN = "anyOpened";

    protected static final String PARAM_WAIT_FOR_ANY_POPUP_TO_CLOSE = "anyClosed";

    protected static final String PARAM_WAIT_FOR_ALL_POPUPS_TO_CLOSE = "allClosed";

    public boolean waitForAnyOpened = false;

    public boolean waitForAllClosed = false;

    public boolean waitForAnyClosed = false;

    public String popupToOpen;

    public String popupToClose;

    private TimeTask scheduledTask;

    @Override
    protected GoToStepParser.GoToStepType gettype()
    {
        return GoToStepParser.GoToStepType.waitForPopup;
    }

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model)
    {
        // For the three flag parameters only the name matters and the value is ignored; the two
        // named-view parameters take the view name as their value.
        if (PARAM_WAIT_FOR_ALL_POPUPS_TO_CLOSE.equals(paramName)) {
            waitForAllClosed = true;

        } else if (PARAM_WAIT_FOR_ANY_POPUP_TO_CLOSE.equals(paramName)) {
            waitForAnyClosed = true;

        } else if (PARAM_WAIT_FOR_ANY_POPUP_TO_OPEN.equals(paramName)) {
            waitForAnyOpened = true;

        } else if (PARAM_WAIT_FOR_POPUP_TO_OPEN.equals(paramName)) {
            popupToOpen = paramValue;

        } else if (PARAM_WAIT_FOR_POPUP_TO_CLOSE.equals(paramName)) {
            popupToClose = paramValue;
        }
        return super.applyParameter(paramName, paramValue, model);
    }

    @Override
    public boolean onStart()
    {
        mySequence.goToUtil.screenApi.dialogs().checkExclusiveDialogs();
        mySequence.goToUtil.popupStateDetector.addListener(this);
        // The condition may hold at start, e.g. waiting for all popups to close when none are
        // open; completion is then scheduled without waiting for an event. Unlike
        // resumeGameAndStop, this path clears only the step's own inputHandling.
        if (checkEndConditions()) {
            inputHandling = null;
            this.endConditionsReached();
            scheduledTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager()
                    .addAfter(WaitForPopupStep.this, 0.1f);
        }
        return super.onStart();
    }

    @Override
    public void onStop()
    {
        mySequence.goToUtil.popupStateDetector.removeListener(this);
        if (scheduledTask != null) {
            scheduledTask.cancel();
            scheduledTask = null;
        }
        super.onStop();
    }

    public void onCleanUp()
    {
        super.onCleanUp();
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToOpen = null;
        popupToClose = null;
    }

    @Override
    public void call(PopupStateDetector.PopupStateDetectorCallback callback)
    {
        // The "any" flags react to both controller and dialog events; other states fall through to
        // the general check below.
        switch (callback.popupState) {
        case CONTROLLER_CLOSED:
            if (waitForAnyClosed) {
                resumeGameAndStop();
            }
            break;
        case CONTROLLER_OPENED:
            if (waitForAnyOpened) {
                resumeGameAndStop();
            }
            break;
        case DIALOG_REMOVED:
            if (waitForAnyClosed) {
                resumeGameAndStop();
            }
            break;
        case DIALOG_SHOWN:
            if (waitForAnyOpened) {
                resumeGameAndStop();
            }
            break;
        default:
            break;
        }

        // Runs after the switch as well, so named-view and all-closed conditions are re-evaluated
        // on every detector event; if the switch already scheduled completion, the second call is
        // ignored because scheduledTask is set.
        if (checkEndConditions()) {
            resumeGameAndStop();
        }
    }

    private boolean checkEndConditions()
    {
        // False whenever the detector has no screen. Otherwise it is true when the view to open is
        // visible, when waiting for all closed and nothing is visible or scheduled, or when the
        // view to close is not visible. The "any" flags never satisfy this check and act only
        // through call.
        return mySequence.goToUtil.popupStateDetector.hasScreen()
                && ((popupToOpen != null && mySequence.goToUtil.popupStateDetector.hasVisiblePopup(popupToOpen))
                        || (waitForAllClosed && !mySequence.goToUtil.popupStateDetector.hasAnyVisibleOrScheduledPopups())
                        || (popupToClose != null && !mySequence.goToUtil.popupStateDetector
                                .hasVisiblePopup(popupToClose)));
    }

    public void resumeGameAndStop()
    {
        // A non-null scheduledTask means completion is already pending, so repeated events neither
        // reapply input handling nor schedule twice.
        if (scheduledTask == null) {
            // switch back to normal
            mySequence.goToUtil.currentInputHandling = null;
            inputHandling = null;
            mySequence.goToUtil.applyInputHandling(true);

            endConditionsReached();

            scheduledTask = mySequence.goToUtil.getModel().getModel().getUnitManager().getTimeTaskManager()
                    .addAfter(WaitForPopupStep.this, 0.1f);
        }
    }
    
    /**
     * Hook for subclasses, called just before completion is scheduled; empty here.
     */
    protected void endConditionsReached() 
    {
    }

    @Override
    public void run()
    {
        // Cleared because the task has fired, so a later onStop has nothing to cancel.
        scheduledTask = null;
        mySequence.goToUtil.stepComplete(this);
    }

    @Override
    public String toString()
    {
        String st = super.toString();
        if (waitForAnyOpened) {
            st += ", waitForAnyOpened";
        }
        if (waitForAllClosed) {
            st += ", waitForAllClosed";
        }
        if (waitForAnyClosed) {
            st += ", waitForAnyClosed";
        }
        if (popupToOpen != null) {
            st += ", popupToOpen=" + popupToOpen;
        }
        if (popupToClose != null) {
            st += ", popupToClose=" + popupToClose;
        }
        return st;
    }

    @Override
    public boolean isForceable()
    {
        return true;
    }

    @Override
    public void force(ForceStepCallback callback)
    {
        // The close flags are forced with a back-button emulation. A named view to close is closed
        // directly only if it is the top dialog, matched by the simple class name of its view
        // type. Waits for a view to open do nothing when forced.
        if (waitForAllClosed || waitForAnyClosed) {
            callback.emulateBackButton();

        } else if (popupToClose != null) {
            Screen screen = mySequence.goToUtil.screenApi.getScreen();
            if (screen != null) {
                DialogView<?, ?> topDialog = screen.findTopDialog();
                if (topDialog != null) {
                    if (topDialog.viewType.getSimpleName().equals(popupToClose)) {
                        topDialog.close();
                    }
                }
            }
        }
    }

}
