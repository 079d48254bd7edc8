/*
 * Drives the intro dialog for the current Xmas stage. show starts a generic dialog whose id is
 * built from the stage id and marks it in progress, and a restore restarts it if it was running.
 * When the dialog with this adapter as its user object ends, the event is told the intro finished.
 * If requested, the Xmas screen is reopened afterwards.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;

public class XmasDialog extends XmasAdapter {
    public boolean dialogInProgress = false;
    public boolean openXmasViewAfterEndOfDialog = false;

    public XmasDialog() {
    }

    /**
     * Returns false without touching any state when no dialog could be started; Xmas.activateStage
     * then treats the intro as passed.
     */
    public boolean show(boolean openXmasViewAfterEndOfDialog) {
        boolean dialogInitializationSuccessful = initDialogFromStageInfo();
        if (dialogInitializationSuccessful) {
            this.dialogInProgress = true;
            this.openXmasViewAfterEndOfDialog = openXmasViewAfterEndOfDialog;
            model.save();
        }
        return dialogInitializationSuccessful;
    }

    boolean initDialogFromStageInfo() {
        Xmas xmas = getModel();
        XmasStageInfo stageInfo = xmas.stage.stageInfo;

        // For example, a stage with id s1 looks up the dialog info xmas_s1_intro in the event's
        // xmasDialogs set.
        String genericDialogInfoId = "xmas_" + stageInfo.id + "_intro";
        return xmas.zoo.dialog.activate(
                this,
                xmas.dialogs,
                genericDialogInfoId,
                stageInfo.dialogLeftActor,
                stageInfo.dialogRightActor
        ) != null;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void save(DataIO out) {
        out.writeBoolean(dialogInProgress);
        out.writeBoolean(openXmasViewAfterEndOfDialog);
    }

    @Override
    public void load(DataIO in, byte version) {
        dialogInProgress = in.readBoolean();
        openXmasViewAfterEndOfDialog = in.readBoolean();
        // A dialog that was running when the game was saved is started again, so its end can still
        // finish the stage intro.
        if (dialogInProgress) {
            initDialogFromStageInfo();
        }
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType eventType) {
        switch (eventType) {
            case genericDialogEnd: {
                // Only dialogs started by this adapter count; other dialogs ending are ignored.
                if (getModel().zoo.dialog.getUserObject() == this) {
                    getModel().onStageIntroFinish();
                    dialogInProgress = false;
                    // The flag is cleared before show() runs, so reopening the screen cannot loop
                    // back into this branch.
                    if (openXmasViewAfterEndOfDialog) {
                        openXmasViewAfterEndOfDialog = false;
                        getModel().show();
                    }
                    getModel().save();
                }
                break;
            }
        }
    }
}
