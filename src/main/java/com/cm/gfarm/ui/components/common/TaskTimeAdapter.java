/*
 * Drives a countdown label from a SystemTimeTask's state holder. Binding registers this view as a
 * listener on that holder, and each state change either starts or stops a self-rescheduling run()
 * loop that rewrites the label from the task's remaining seconds. The loop is kept alive only
 * through the handle in updateTimerTextTask, so cancelling that handle is what stops it.
 * taskManager is copied from the game on bind and cleared on unbind.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.TaskState;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/** shows the remaining time of a task in a label, unbinds itself when the task is finished or cancelled */
public class TaskTimeAdapter extends ModelAwareGdxView<SystemTimeTask>  implements Runnable, HolderListener<TaskState> {

    @GdxLabel
    public Label text;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public GdxContextGame game;

    /**
     * Copied from game.timeTaskManager in onBind and null while unbound, so run() may only fire
     * during a binding.
     */
    private TimeTaskManager taskManager;

    private String idleText = "";
    
    public void setIdleText(String idleText) {
        this.idleText = idleText;
        
        // The label may not be injected yet when this is called, so the value is stored and
        // applied later by stopTimeDisplay.
        if (text != null) {
            text.setText(idleText);
        }
    }

    @Override
    public void onBind(SystemTimeTask model) {
        super.onBind(model);
        taskManager = game.timeTaskManager;
        model.state().addListener(this, true);
    }

    @Override
    public void onUnbind(SystemTimeTask model) {
        // The pending tick is cancelled first so that a queued run() cannot fire after taskManager
        // is cleared below.
        stopTimeDisplay();
        model.state().removeListener(this);
        super.onUnbind(model);
        taskManager = null;
    }

    /**
     * Handle of the next scheduled run(); it is non-null while the countdown loop is active.
     */
    private TimeTask updateTimerTextTask;

    private void startTimeDisplay() {
        // The null check keeps a second PENDING or PAUSED change from starting a parallel chain of
        // ticks.
        if (updateTimerTextTask == null){
            run();
        }
    }

    private void stopTimeDisplay() {
        if (updateTimerTextTask != null){
            updateTimerTextTask.cancel();
            updateTimerTextTask = null;
        }
        // reset text label to default idle text
        text.setText(idleText);
    }

    @Override
    public void run() {
        float timeLeftSec = model.getTimeLeftSec();
        zooViewApi.getTimeHHMMSS(timeLeftSec, text);
        // Each tick schedules the next one with a delay of 1 and replaces the handle, so
        // stopTimeDisplay cancels the latest pending tick.
        updateTimerTextTask = taskManager.addAfter(this, 1);
    }

    @Override
    public void afterSet(HolderView<TaskState> holder, TaskState newValue, TaskState prevValue) {
        // This switches on the state being entered: entering PENDING or PAUSED starts the
        // countdown, and entering RUNNING stops it.
        switch (newValue) {
            case PENDING:
                startTimeDisplay();
                break;
            case PAUSED:
                startTimeDisplay();
                break;
            case RUNNING:
                stopTimeDisplay();
                break;
            case FINISHED:
            case CANCELLED:
                stopTimeDisplay();
                unbind();
                break;
            default:
        }
    }

    @Override
    public void beforeSet(HolderView<TaskState> holder, TaskState newValue, TaskState prevValue) {
    }
}
