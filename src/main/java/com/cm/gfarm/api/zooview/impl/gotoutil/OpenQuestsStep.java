/*
 * Shows the quest list, then relies on WaitForPopupStep to finish once the ZooQuestsListView popup
 * is open; the wait fields are set before super.onStart.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

public class OpenQuestsStep extends WaitForPopupStep {
    public OpenQuestsStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openQuests;
    }

    @Override
    public boolean onStart() {
        mySequence.goToUtil.zooControllerManager.showQuests();
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.ZooQuestsListView.name();
        return super.onStart();
    }
}
