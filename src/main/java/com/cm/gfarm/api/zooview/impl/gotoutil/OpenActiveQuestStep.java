/*
 * Shows the active quest, then relies on WaitForPopupStep to finish once the ZooQuestView popup is
 * open; the wait fields are set before super.onStart reads them.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

public class OpenActiveQuestStep extends WaitForPopupStep {


    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openActiveQuest;
    }

    @Override
    public boolean onStart() {
        mySequence.goToUtil.zooControllerManager.showActiveQuest();
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.ZooQuestView.name();
        return super.onStart();
    }
}
