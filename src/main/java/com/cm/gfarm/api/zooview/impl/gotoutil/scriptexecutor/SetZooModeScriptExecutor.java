/*
 * Script step that switches the zoo mode and then, through its popup-waiting parent, waits for the
 * new mode view's popup to open, or for all popups to close when the mode has no view.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;

import lorvario.common.gdx.api.screen.DialogView;

public class SetZooModeScriptExecutor extends WaitForPopupScriptExecutor {

    @Override
    public boolean onStart() {
        SetZooModeScript script = (SetZooModeScript) cast(model);
        myBatch.scriptsExecutor.zooControllerManager.setZooMode(script.zooMode);
        DialogView zooModeView = myBatch.scriptsExecutor.zooControllerManager.getZooModeView();

        model.waitForAnyOpened = false;
        model.waitForAnyClosed = false;
        
        if (zooModeView == null) {
            model.waitForAllClosed = true;
        } else {
            model.waitForAllClosed = false;
            model.popupToClose = null;
            model.popupToOpen = PopupTypeMap.getPopup(zooModeView.viewType);
            // When no popup is mapped for the view type, completion is reported here, and the
            // parent's onStart still runs afterwards.
            if (model.popupToOpen == null) {
                myBatch.scriptsExecutor.scriptExecutionComplete(this);
            }
        }
        return super.onStart();
    }

}
