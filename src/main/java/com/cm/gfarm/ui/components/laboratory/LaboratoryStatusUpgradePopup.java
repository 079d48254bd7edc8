/*
 * Popup over a Lab that tells the player which zoo status a lab upgrade needs. onBind writes the
 * required status name into a label, and getStatusValue supplies that status level to the medal
 * through the ".statusValue" binding. The OK button is visible only while zoo.status.locked is
 * false; clicking it closes the dialog and switches the zoo into status mode.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.status.MedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class LaboratoryStatusUpgradePopup extends ClosableView<Lab> {
	@GdxButton
	@BindVisible(@Bind(value = "zoo.status.locked", inverse = true))
	@Click
	public Button okButton;

	@GdxLabel
	public Label statusText;

	@Autowired
	@Bind(".statusValue")
	public MedalView medal;	
	
	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		if (model != null) {
			StatusInfo requiredStatus = getModel().getUpgradeSelection().getRequiredStatus();
			// A missing required status shows empty text rather than failing.
			String text = requiredStatus == null ? "" : requiredStatus.getName();
			statusText.setText(text);
		}
	}
	
	public void okButtonClick() {
		// The dialog is hidden first, and then the zoo mode changes to status.
		hideParentDialog();
		controller.setZooMode(ZooMode.status);
	}
	
	public int getStatusValue() {
		if(model != null) {
			StatusInfo requiredStatus = getModel().getUpgradeSelection().getRequiredStatus();
			// With no required status or no model the medal gets level 0.
			return requiredStatus == null ? 0 : requiredStatus.getLevel();
		} else {
			return 0;
		}
	}
}
