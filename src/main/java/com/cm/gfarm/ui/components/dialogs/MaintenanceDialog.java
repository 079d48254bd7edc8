/*
 * Maintenance notice over a Zoo. OK hides the dialog. Whenever the dialog unbinds while visiting
 * another zoo, the player is returned home.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class MaintenanceDialog extends ClosableView<Zoo> {

	@Click
	@GdxButton
	public Button okButton;

	@Click
	@GdxButton
	public Button closeButton;

	@Override
	protected void onUnbind(Zoo model) {
		// The check runs on every unbind, whichever button closed the dialog.
		if (model.isVisiting()) {
			model.visits.visitingModeGoHome();
		}
		super.onUnbind(model);
	}

	public void okButtonClick() {
		hideParentDialog();
	}
}
