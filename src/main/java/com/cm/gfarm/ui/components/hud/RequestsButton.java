/*
 * HUD button that opens the requests screen through ZooControllerManager; bindings show the button
 * only while the Requests model is unlocked and readyIcon only while it is fulfillable.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.requests.Requests;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class RequestsButton extends ModelAwareGdxView<Requests> {
	@Click
	@GdxButton
	@Bind(value = "unlocked", bindVisible = true)
	public Button button;
	@Bind(value = "fulfillable", bindVisible = true)
	public Image readyIcon;
	@Autowired
	public ZooControllerManager controller;
	/**
	 * Handler for clicks on button, delegating to the controller.
	 */
	public void buttonClick() {
		controller.showRequests();
	}

}
