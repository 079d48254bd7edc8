/*
 * A popup view bound to a Kennels model that exposes three click-handled buttons, a set of labels,
 * two price adapters and a scroll adapter for toys. Each handler takes its button field's name
 * plus "Click" and only passes a fixed message naming the view and handler to out, so clicking
 * changes no model state.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennels;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;

@Layout
public class MoodsPlayPopupView extends ModelAwareGdxView<Kennels> {
	@Autowired
	public PriceAdapter price;
	@Autowired
	public PriceAdapter price2;
	@GdxButton
	@Click
	public ButtonEx singleChooseButton;
	@GdxButton
	@Click
	public ButtonEx groupChooseButton;
	@GdxButton
	@Click
	public ButtonEx feedPetButton;
	@GdxLabel
	public Label text;
	@GdxLabel
	public Label toysTitle;
	@Autowired
	public RegistryScrollAdapter toys;
	@GdxLabel
	public Label playText;
	@GdxLabel
	public Label oneText;
	@GdxLabel
	public Label twoText;
	@GdxLabel
	public Label against;
	@GdxLabel
	public Label cost;
	
	public void singleChooseButtonClick() {
		out("clicked MoodsPlayPopupView.singleChooseButtonClick");
	}
	

	public void groupChooseButtonClick() {
		out("clicked MoodsPlayPopupView.groupChooseButtonClick");
	}

	public void feedPetButtonClick() {
		out("clicked MoodsPlayPopupView.feedPetButtonClick");
	}

}
