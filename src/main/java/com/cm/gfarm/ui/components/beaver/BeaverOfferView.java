/*
 * Shows one beaver offer in a closable dialog, with its decoration, price, beauty points and a
 * countdown, and lets the player accept, decline or postpone it. Left and right arrows move the
 * beaver's offer selection. A selection change reaches onCurrentOfferUpdate, which rebinds the
 * whole view to the newly selected offer, or unbinds and closes the dialog when nothing is
 * selected. The beaver portrait is bound once, on the first bind, and then kept.
 */
package com.cm.gfarm.ui.components.beaver;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class BeaverOfferView extends ClosableView<BeaverOffer> {

	@GdxLabel
	@Bind("decoration.beautyPoints")
	public Label beautyLabel;

	/**
	 * Shown under the inverse of the "type2" condition that shows descriptionText2, so at most one
	 * of the two descriptions is visible.
	 */
	@GdxLabel
	@Bind(bindVisible = true, inverse = true, value = "type2")
	public Label descriptionText;
	
	@GdxLabel
	@Bind("price")
	public Label price;

	/**
	 * Text comes from getTimerText and is refreshed every 1 second while bound.
	 */
	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1.0F)
	public Label timer;
	
	@Click
	@GdxButton
	public Button cancel;

	@Click
	@GdxButton
	public Button fulfill;
	
	@Click
	@GdxButton(dialogDefault = true)
	public Button wait;
	
	@Autowired
	@Bind("decoration")
	public ObjView decorationView;
	
	@Autowired
	public ObjView beaverView;
	
	@Click
	@GdxButton
	@Bind(bindVisible = true, value = "beaver.offerSelection.prevEnabled")
	public Button arrowLeftButton;
	
	@Click
	@GdxButton
	@Bind(bindVisible = true, value = "beaver.offerSelection.nextEnabled")
	public Button arrowRightButton;
	
	@GdxLabel
	@Bind(bindVisible = true, value = "type2")
	public Label descriptionText2;
	

	@Override
	protected void onBind(BeaverOffer value) {
		super.onBind(value);
		if (!beaverView.isBound()) {
			beaverView.bind(value.beaver.beaverVisitorInfo);
		}
	}

	/**
	 * Not invoked on bind, so only real selection changes rebind the view.
	 */
	@BindMethodHolder(invokeOnBind = false, value = @Bind("beaver.offerSelection.selected"))	
	public void onCurrentOfferUpdate() {
		// The current model is used only to reach the selection; the selected offer can differ
		// from it.
		BeaverOffer offer = model.beaver.offerSelection.getSelectedValue();
		if (offer != null) {
			bind(offer);
		} else {
			// Unbinds before closing, so the dialog hides with no model attached.
			unbindSafe();
			hideParentDialog();
		}
	}

	
	/**
	 * Each button handler applies its action to the bound offer and then closes the dialog.
	 */
	public void fulfillClick() {
		model.accept();
		hideParentDialog();
	}

	public void cancelClick() {
		model.decline();
		hideParentDialog();
	}

	public void waitClick() {
		model.postpone();
		hideParentDialog();
	}

	public CharSequence getTimerText() {
		// Returns an empty text when there is no model, no timeout, or the timeout is no longer
		// pending.
		StringBuilder sb = clearSB();
		if (model == null || model.timeout==null || !model.timeout.isPending()) {
			return sb;
		}

		float timeleft = model.timeout.getTimeLeftSec();
		zooViewApi.getTimeHHMMSS(timeleft, sb);
		
		return sb;
	}
	
	public void arrowLeftButtonClick(){
		// Only changes the selection; the rebind happens in onCurrentOfferUpdate.
		model.beaver.offerSelection.selectPrev();
	}
	
	public void arrowRightButtonClick(){
		model.beaver.offerSelection.selectNext();		
	}

}
