/*
 * Permission dialog offering exit and retry, with retry as the default button. Each click hides
 * the dialog, then runs the matching runnable if one was set, or otherwise calls exit or retry on
 * the bound expansion manager.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout 
public class PermissionRequiredRetryView extends ExpansionManagerBaseView {

	@Click(dialogHide = true)
	@GdxButton
	public ButtonEx exitButton;

	@Click(dialogHide = true)
	@GdxButton(dialogDefault = true)
	public ButtonEx repeatButton;
	
	
	
	/**
	 * Both stay null unless set; while null, the click falls back to the model, which must then be
	 * bound.
	 */
	Runnable repeatRunnable, exitRunnable;

	/**
	 * The game activity shows this view unbound, with these in place of the model's actions.
	 */
	public void setRepeatRunnable(Runnable repeatRunnable) {
		this.repeatRunnable = repeatRunnable;
	}

	public void setExitRunnable(Runnable exitRunnable) {
		this.exitRunnable = exitRunnable;
	}

	public void exitButtonClick () {
		if (exitRunnable != null) exitRunnable.run();
		else model.exit();
	}

	
	public void repeatButtonClick () {
		if (repeatRunnable != null) repeatRunnable.run();
		else model.retry();
	}
	
}
