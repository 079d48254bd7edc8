/*
 * Energy info dialog whose OK action, also reached through the dialog's back handler, opens energy
 * purchases when no boosters are held and the inventory otherwise, then hides the dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;

@Layout
public class IslandEnergyView extends ModelAwareGdxView<Tom> implements Callable.CR<Boolean> {
	
	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	@Bind("info")
	public ObjView objView;

	@Click
	@GdxButton
	public Button okButton;
	
	public void okButtonClick() {
		// An empty booster collection leaves nothing to use, so purchase offers are shown instead.
		if (controller.zoo.energy.boosters.isEmpty()) {
			controller.zoo.islands.showEnergyInapps();
		} else {
			controller.zoo.islands.showInventory();
		}
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<Tom, ?> dialogServices, DialogState newState) {
		if (newState == DialogState.SHOWING) {
			dialogServices.backHandler = this; 
		}
	}	
	
	@Override
	public Boolean call() {
		okButtonClick();
		return Boolean.TRUE;
	}
	
}
