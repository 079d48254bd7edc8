/*
 * Decides which dialogs may be shown while a go-to sequence is in progress, based on the current
 * step. A listener on GoToUtil.inProgress adds this filter to the screen's exclusive black filter
 * registry when it turns true and removes it when it turns false.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MBoolean;

public class GoToUtilDialogFilter extends Bindable.Impl<GoToUtil> implements Filter<DialogShowCommand> {

	@Autowired
	ScreenApi screenApi;

	/**
	 * Registered only between onBind and onUnbind, so the registry follows inProgress only while
	 * this filter is bound.
	 */
	final HolderListener<MBoolean> goToUtilListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			Registry<Filter<DialogShowCommand>> filters = screenApi.dialogs().getExclusiveFiltersBlack();
			if (newValue.value)
				filters.add(GoToUtilDialogFilter.this);
			else
				filters.remove(GoToUtilDialogFilter.this);
		}
	};

	@Override
	public void onBind(GoToUtil goToUtil) {
		super.onBind(goToUtil);

		goToUtil.inProgress.addListener(goToUtilListener);
	}

	@Override
	public void onUnbind(GoToUtil goToUtil) {
		goToUtil.inProgress.removeListener(goToUtilListener);
		super.onUnbind(goToUtil);
	}

	/**
	 * Accepts only while the current step waits on popups. A WaitForPopupStep accepts any dialog
	 * when waiting for any to open; otherwise it accepts a dialog whose view class simple name
	 * equals the transformed popup to open or close. A WaitStep delegates to isPopupAllowed, and
	 * every other step rejects.
	 */
	@Override
	public boolean accept(DialogShowCommand command) {
		DialogView<?, ?> dialogView = command.dialogView;

		GoToStep currentStep = getModel().getCurrentStep();

		if (currentStep instanceof WaitForPopupStep) {
			WaitForPopupStep waitForPopupStep = (WaitForPopupStep) currentStep;
			if (waitForPopupStep.waitForAnyOpened)
				return true;

			// A dialog without a view has no class name to compare, so it is rejected.
			if (dialogView.view == null)
				return false;

			String dialogViewClass = dialogView.view.getClass().getSimpleName();

			if (waitForPopupStep.popupToOpen != null && Popups.transform(waitForPopupStep.popupToOpen).equals(dialogViewClass))
				return true;

			if (waitForPopupStep.popupToClose != null && Popups.transform(waitForPopupStep.popupToClose).equals(dialogViewClass))
				return true;
		} else if (currentStep instanceof WaitStep) {
			if (dialogView.view == null)
				return false;

			String dialogViewClass = dialogView.view.getClass().getSimpleName();

			return ((WaitStep) currentStep).isPopupAllowed(dialogViewClass);
		}

		return false;
	}
}
