/*
 * Opens the circus rewards dialog for the zoo's circus and then waits, through WaitForPopupStep,
 * until the CircusRewardsView popup is open.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.ui.components.circus.CircusRewardsView;

public class OpenCircusRewardsStep extends WaitForPopupStep {
    public OpenCircusRewardsStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openCircusRewards;
    }

    @Override
    public boolean onStart() {
        // The rewards dialog is shown only when not already visible. Either way, the step waits
        // for CircusRewardsView.
        if (!mySequence.goToUtil.screenApi.dialogs().isDialogVisible(CircusRewardsView.class)) {
            mySequence.goToUtil.zooControllerManager.dialogs.showDialog(mySequence.goToUtil.getZoo().getCircus(),
                    CircusRewardsView.class);
        }
        // Only the open-popup condition is used: the other wait flags are cleared and popupToClose
        // is nulled before super.onStart evaluates them.
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.CircusRewardsView.name();
        return super.onStart();
    }
}
