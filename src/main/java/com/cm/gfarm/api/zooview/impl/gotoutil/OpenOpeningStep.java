/*
 * Shows the opening dialog for the zoo unless it is already visible, then waits through
 * WaitForPopupStep until the OpeningView popup is open.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.ui.components.OpeningView;

public class OpenOpeningStep extends WaitForPopupStep {
    public OpenOpeningStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openOpening;
    }

    @Override
    public boolean onStart() {
        if (!mySequence.goToUtil.screenApi.dialogs().isDialogVisible(OpeningView.class)) {
            mySequence.goToUtil.zooControllerManager.dialogs.showDialog(mySequence.goToUtil.getZoo(), OpeningView.class);
        }
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.OpeningView.name();
        return super.onStart();
    }
}
