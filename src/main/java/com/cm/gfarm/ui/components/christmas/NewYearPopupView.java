/*
 * Popup bound to the Zoo in which both buttons end in closeButtonClick. That call closes the view
 * and then, if a model is still bound, adds the New Year gifts to the user. So the close button
 * grants the gifts just as the claim button does.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class NewYearPopupView extends ClosableView<Zoo> {
	
	@Click
	@GdxButton
	public ButtonEx claimButton;
	
	public void claimButtonClick() {
		closeButtonClick();
	}

	@Override
	public void closeButtonClick() {
		super.closeButtonClick();
		// The gifts are added after the base close and only while a zoo model is bound.
		if (isBound()) {
			model.newYear.addGiftsToUser();
		}
	}
	
	
}
