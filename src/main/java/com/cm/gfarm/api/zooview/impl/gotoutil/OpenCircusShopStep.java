/*
 * Opens the circus shop dialog for the zoo's circus shop unless it is already visible, then waits
 * through WaitForPopupStep until the CircusShopView popup is open.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.ui.components.circusShop.CircusShopView;

public class OpenCircusShopStep extends WaitForPopupStep {
    public OpenCircusShopStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openCircusShop;
    }

    @Override
    public boolean onStart() {
        if (!mySequence.goToUtil.screenApi.dialogs().isDialogVisible(CircusShopView.class)) {
            mySequence.goToUtil.zooControllerManager.dialogs.showDialog(mySequence.goToUtil.getZoo().getCircusShop(),
                    CircusShopView.class);
        }
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.CircusShopView.name();
        return super.onStart();
    }
}
