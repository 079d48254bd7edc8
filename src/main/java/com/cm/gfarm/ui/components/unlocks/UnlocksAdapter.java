/*
 * Queues activated unlocks and shows them one at a time as UnlockView dialogs. Binding collects
 * the unlocks in model.locked that are already active, and zoo events then add or remove queue
 * entries. scheduleUnlockDialog arms at most one timer task. run takes the newest entry and shows
 * it, or reschedules while the zoo is not ready or another unlock dialog is visible or scheduled.
 * Unbinding cancels the task and drops any scheduled unlock dialogs.
 */
package com.cm.gfarm.ui.components.unlocks;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.api.zoo.model.unlocks.Unlocks;

import lorvario.common.api.time.model.Task;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public class UnlocksAdapter extends BindableImpl<Unlocks> implements Runnable {

    @Autowired
    public GdxContextGame game;

    @Autowired
    public DialogManager dialogManager;

    @Configured
    public Group group;

    /**
     * A non-null value means a run is already queued; scheduleUnlockDialog will not add a second
     * one.
     */
    private Task showNextUnlockTask;

    /**
     * The list is created lazily and holds the newest entry at index 0. run sets it to null when
     * it finds it empty.
     */
    private Array<Unlock> pendingUnlocks;

    @Override
    protected void onBind(Unlocks model) {
        super.onBind(model);

        // unlock already activated
        for (Unlock unlock : model.locked) {
            if(unlock.active) {
                assert unlock.getId() != null;
                addPendingUnlock(unlock);
            }
        }
        // If nothing was active, no task is armed.
        scheduleUnlockDialog(1f);
    }

    @Override
    protected void onUnbind(Unlocks model) {
        // Pending entries are cleared only when a task was armed; otherwise the list is kept as it
        // is.
        if (showNextUnlockTask != null) {
            showNextUnlockTask.cancel();
            showNextUnlockTask = null;
            pendingUnlocks.clear();
        }
        dialogManager.removeScheduledDialogs(UnlockView.class);
    }

    @BindMethodEvents(@Bind("zoo.eventManager"))
    public void onZooEvent(PayloadEvent event) {
        ZooEventType type = (ZooEventType) event.getType();
        switch (type) {
            case unlockActivated:
                Unlock unlock = (Unlock) event.getPayload();
                assert unlock.getId() != null;
                addPendingUnlock(unlock);
                scheduleUnlockDialog(0.5f);
                break;
            case unlockPassivated:
                unlock = (Unlock) event.getPayload();
                // A passivated unlock is dropped from the queue. The task is rescheduled only if
                // entries remain.
                removePendingUnlock(unlock);
                scheduleUnlockDialog(0.5f);
                break;
        }
    }

    private void addPendingUnlock(Unlock unlock) {
        if(pendingUnlocks == null) {
            pendingUnlocks = new Array<>();
        }
        assert unlock.getId() != null;
        // Entries are compared by identity. A duplicate is ignored and keeps its current position;
        // otherwise the new unlock goes in front, so the newest is shown first.
        if (!pendingUnlocks.contains(unlock, true)) {
            pendingUnlocks.insert(0, unlock);
        }
    }

    private void removePendingUnlock(Unlock unlock) {
        if (pendingUnlocks != null) {
            pendingUnlocks.removeValue(unlock, true);
        }
    }

    private void scheduleUnlockDialog(float delay) {
        // schedule next Unlock Dialog, only if new not already in progress
        if (showNextUnlockTask == null && pendingUnlocks != null && pendingUnlocks.size > 0) {
            showNextUnlockTask = game.timeTaskManager.addAfter(this, delay);
        }
    }

    @Override
    public void run() {
        // The field is cleared first so that the scheduleUnlockDialog calls below can arm a new
        // task.
        showNextUnlockTask = null;
        if (!isBound() || model.getZoo() == null || model.getZoo().destroyed) {
            return;
        }

        // While the zoo is loading, visiting, clearing or not yet started, the queue is kept and
        // checked again in 5 seconds.
        if (model.getZoo().isLoading()
                || model.getZoo().isVisiting()
                || model.getZoo().isClearing()
                || !model.getZoo().isStarted()
        ) {
            // zoo not ready - retry later
            scheduleUnlockDialog(5f);
            return;
        }

        if (pendingUnlocks == null || pendingUnlocks.size <= 0) {
            // nothing to show
            pendingUnlocks = null;
            return;
        }

        // Takes the newest unlock.
        Unlock unlock = pendingUnlocks.removeIndex(0);
        assert unlock.getId() != null;
        boolean unlocksDialogAlreadyVisible = dialogManager.isDialogVisibleOrScheduled(UnlockView.class, true);
        if (unlocksDialogAlreadyVisible) {
            // another unlock dialog is visible or scheduled, put this unlock back and retry later
            addPendingUnlock(unlock);
            scheduleUnlockDialog(1f);
        } else if (unlock.info != null) {
            dialogManager.showDialogWithStyle(unlock, UnlockView.class, true, group, "dialogNoShade");
        }
    }

}
