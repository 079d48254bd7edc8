/*
 * Download progress dialog for the expansion manager. Binding hooks the progress bar to
 * downloadProgress and starts run(), which refreshes the total and current size labels and reposts
 * itself through GdxHelper.post until the view is unbound. A state change away from downloading
 * posts hideParentDialog so the dialog closes itself.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.expansion.ExpansionManager;
import lorvario.common.gdx.expansion.ExpansionManagerState;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class DownloadingView extends ExpansionManagerBaseView implements Runnable {

	@Bind
	@GdxProgress
	public ProgressBarEx progressBar;
	
	@GdxLabel
	public Label progressTotal;
	
	@GdxLabel
	public Label progressValue;

	@Override
	protected void onBind(ExpansionManager model) {
		super.onBind(model);
		progressBar.bind(model.downloadProgress);
		// Starts the self-reposting refresh loop.
		run();
	}
	
	@Override
	protected void onUnbind(ExpansionManager model) {
		progressBar.unbind();
		super.onUnbind(model);
	}

	@BindMethodHolder({
			@Bind(value = "state")
	})
	public void onStateChange() {
		// Any state other than downloading, including errors, closes this dialog.
		if (model.state.get() != ExpansionManagerState.downloading) {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					hideParentDialog();
				}
			});
		}
	}
	
	public CharSequence getProgressValueText() {
		return StringHelper.getLengthFormatted((long) model.downloadProgress.getProgressValue());
	}

	/**
	 * The game activity passes the expansion file's size while it downloads.
	 */
	public void setPackSize(long packSize) {
		progressTotal.setText(StringHelper.getLengthFormatted(packSize));
	}

	/**
	 * Last sizes written to the labels; -1 forces the first run() to write both.
	 */
	long prevLen = -1;
	long prevVal = -1;
	
	@Override
	public void run() {
		// Unbinding ends the reposting loop here.
		if (!isBound()) {
			return;
		}
		ProgressFloat.Default progress = model.downloadProgress;
		long len = (long) progress.getProgressMax();
		// Hidden until a positive total size is known.
		setVisible(len > 0);
		// Labels are re-set only when the truncated byte count changes; 1024.4 and 1024.9 both
		// cast to 1024, so the second call skips the update.
		if (prevLen != len) {
			prevLen = len;
			progressTotal.setText(StringHelper.getLengthFormatted(len));
		}
		long val = (long) progress.getProgressValue();
		if (prevVal != val) {
			prevVal = val;
			progressValue.setText(StringHelper.getLengthFormatted(val));
		}
		// Reposting keeps the refresh going while bound.
		GdxHelper.post(this);
	}

	
}
