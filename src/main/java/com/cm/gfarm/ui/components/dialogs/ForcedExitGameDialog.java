/*
 * Exit dialog whose cancel first shows the player's terms policy through the controller's zoo,
 * then runs the inherited cancel handling.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

/**
 * Exit dialog that opens the terms policy on cancel
 */
@Layout
public class ForcedExitGameDialog extends AbstractExitGameDialog {

	@Autowired
	public ZooControllerManager controller;

	@Override
	public void buttonCancelClick() {
		controller.zoo.player.showTermsPolicy();
		super.buttonCancelClick();

	}
}
