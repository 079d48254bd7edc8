/*
 * Opens the purchase dialog scrolled to the script's target, then waits through the inherited
 * wait-for-popup logic, with PurchaseView set both as the popup to open and as the popup to close.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.scripts.OpenPurchaseDialogScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

public class OpenPurchaseDialogScriptExecutor extends WaitForPopupScriptExecutor {

	@Override
	public boolean onStart() {
		OpenPurchaseDialogScript scr = cast(model);
		myBatch.scriptsExecutor.zooControllerManager.showPurchase(scr.scrollTo, true);
		model.popupToOpen = PopupType.PurchaseView;
		model.waitForAnyOpened = false;
		model.waitForAllClosed = false;
		model.waitForAnyClosed = false;
		model.popupToClose = PopupType.PurchaseView;
		
		return super.onStart();
	}
	
}
