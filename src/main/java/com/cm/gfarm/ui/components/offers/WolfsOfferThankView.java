/*
 * Thank-you dialog for the offer event; its only button closes it.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

/**
 * Thanks the player after the charity offer was bought.
 */
@Layout
public class WolfsOfferThankView extends ClosableView<OfferEvent> {

	@Click
	@GdxButton
	public Button okButton;

	public void okButtonClick() {
		// Closes the dialog with no call to the offer event.
		hideParentDialog();
	}
}
