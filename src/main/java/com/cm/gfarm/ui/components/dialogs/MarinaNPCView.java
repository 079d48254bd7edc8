/*
 * Closable dialog over the zoo with a text label and a go button that asks the zoo model to load
 * the island.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class MarinaNPCView extends ClosableView<Zoo> {
	
	@Click
	@GdxButton
	public ButtonEx goButton;

	@GdxLabel
	public Label text;	
	
	public void goButtonClick() {
		model.loadIsland();
	}
	
}
