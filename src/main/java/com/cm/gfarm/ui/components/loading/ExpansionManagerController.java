/*
 * Opens dialogs in response to the expansion manager's bound state and error properties. Entering
 * the downloading state shows DownloadingView without shade, with click-outside and back dismissal
 * switched off. A non-null error goes through onError, which picks the matching error view and
 * returns the dialog it showed.
 */
package com.cm.gfarm.ui.components.loading;

import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.expansion.ExpansionDownloadError;
import lorvario.common.gdx.expansion.ExpansionManager;
import lorvario.common.gdx.expansion.ExpansionManagerState;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;

public class ExpansionManagerController extends BindableImpl<ExpansionManager> {

	@Autowired
	public DialogManager dialogs;
	
	@BindMethodHolder({
			@Bind(value = "state")
	})
	public void onStateChange() {
		ExpansionManager expansionManager = model;
		
		if (expansionManager.state.get() == ExpansionManagerState.downloading) {
		    DialogView<?, ?> dlg = dialogs.showDialogWithStyle(expansionManager, DownloadingView.class, "dialogNoShade");
		    // The user cannot dismiss the download dialog; DownloadingView closes it itself once
		    // the state leaves downloading.
		    dlg.hideOnClickOutside = false;
		    dlg.hideOnBack = false;
		}
	}
	
	@BindMethodHolder({
			@Bind(value = "error")
	})
	public void onErrorChange() {
		ExpansionManager expansionManager = model;
		ExpansionDownloadError error = expansionManager.error.get();
		// Clearing the error back to null shows nothing.
		if (error==null) {
			return;
		}
		onError(error);
	}
	
	
	public DialogView<?, ?> onError(ExpansionDownloadError error) {
		
		DialogView<?, ?> dlg;
		
		switch (error) {
		case NetworkError:
			dlg = showErrorView(NetworkErrorView.class);
			break;
			
		case PermissionRequiredRetry:
			dlg = showErrorView(PermissionRequiredRetryView.class);
			break;

		case PermissionRequiredRationalePopup:
			dlg = showErrorView(PermissionRequiredWarningView.class);
			break;

		case PermissionRequired:
			dlg = showErrorView(PermissionRequiredView.class);
			break;

		case StorageSpaceRequired:
			dlg = showErrorView(NotEnoughSpaceView.class);
			break;

		case ServerError:
			dlg = showErrorView(ServerErrorView.class);
			break;

		// Errors not listed open no dialog and return null, so callers of onError must check the
		// result.
		default:
			dlg = null;
			break;
		}
		
		return dlg;
	}
	
	<T extends ExpansionManagerBaseView>
	
	DialogView<ExpansionManager, T> showErrorView(Class<T> viewClass) {
		// Error views get the controller's current ExpansionManager as their model, so their
		// buttons act on it.
		return dialogs.showDialog(model, viewClass);
	}

}
