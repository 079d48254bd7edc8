/*
 * Runs a script step that opens the unlock dialog and then waits, like a popup-wait script, until
 * that dialog appears. If the dialog is already visible, the step only waits. If no unlock of the
 * requested type is found, the step reports completion at once and returns true.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.scripts.OpenUnlockDialogScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.api.zoo.model.unlocks.Unlocks;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.unlocks.UnlockView;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.annotations.Autowired;

public class OpenUnlockDialogScriptExecutor extends WaitForPopupScriptExecutor {

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public GraphicsApi graphicsApi;

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public VisitorApi visitorApi;


    @Override
    public boolean onStart() {
        if (!myBatch.scriptsExecutor.screenApi.dialogs().isDialogVisible(UnlockView.class)) {
            Unlocks unlocks = myBatch.scriptsExecutor.getZoo().unlocks;
            Unlock unlock = unlocks.findUnlock(((OpenUnlockDialogScript) model).unlockInfo.type, true);
            if (unlock == null) {
                myBatch.scriptsExecutor.scriptExecutionComplete(this);
                return true; // complete
            }
            ((ZooView) myBatch.scriptsExecutor.getModel()).zooControllerManager.dialogs.hideAllDialogsExcept(null);
            unlocks.activate(unlock);
        }

        ((WaitForPopupScript) model).waitForAnyOpened = false;
        ((WaitForPopupScript) model).waitForAllClosed = false;
        ((WaitForPopupScript) model).waitForAnyClosed = false;
        ((WaitForPopupScript) model).popupToClose = null;
        ((WaitForPopupScript) model).popupToOpen = PopupType.UnlockView;

        return super.onStart();
    }

}
