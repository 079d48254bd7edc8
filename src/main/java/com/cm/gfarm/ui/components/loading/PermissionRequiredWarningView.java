package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout 
public class PermissionRequiredWarningView extends ExpansionManagerBaseView {

	/**
	 * The single default button hides the dialog and retries.
	 */
	@Click(dialogHide = true)
	@GdxButton(dialogDefault = true)
	public ButtonEx continueButton;

	
	Runnable continueRunnable;

	/**
	 * The game activity shows this view unbound, with this in place of the model's retry.
	 */
	public void setContinueRunnable(Runnable continueRunnable) {
		this.continueRunnable = continueRunnable;
	}

	public void continueButtonClick () {
		if (continueRunnable != null) continueRunnable.run();
		else model.retry();
	}
	
}
