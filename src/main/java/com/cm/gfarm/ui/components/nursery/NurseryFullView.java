/*
 * Closable view for a Nursery with two actions. Both switch the zoo controller into nursery mode,
 * and the upgrade action also opens the upgrade dialog for the nursery's building.
 */
package com.cm.gfarm.ui.components.nursery;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class NurseryFullView extends ClosableView<Nursery> {

	@Autowired
	public ZooControllerManager controller;
	
	@Click
	@GdxButton
	public Button upgradeButton;
	
	public void upgradeButtonClick() {
		// Mode is switched before the upgrade dialog for the nursery building is opened.
		controller.setZooMode(ZooMode.nursery);
		controller.dialogs.showUpgradeDialog(model.nurseryBuilding.building);
	}

	@Click
	@GdxButton
	public Button gotoButton;
	
	public void gotoButtonClick() {
		// Only changes the zoo mode, without opening any dialog.
		controller.setZooMode(ZooMode.nursery);
	}

}
