/*
 * Base for loading views that display a ProgressFloat. The progress bar is bound to the model
 * while the view is bound and is unbound before the base unbind runs.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.ProgressFloat;

public abstract class AbstractLoadingView extends ModelAwareGdxView<ProgressFloat> {

	@GdxLabel
	public Label text;
	
	@Bind
	@GdxProgress
	public ProgressBarEx progressBar;

	@Override
	protected void onBind(ProgressFloat model) {
		super.onBind(model);
		progressBar.bind(model);
	}
	
	@Override
	protected void onUnbind(ProgressFloat model) {
		progressBar.unbind();
		super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate() {
		super.onUpdate();
		// Re-checked on every update, so the view hides whenever no progress model is bound.
		setVisible(isBound());
	}

}
