/*
 * Shown while the pet is DORMANT, it offers a button that wakes the pet, along with the mood
 * indicator and hint labels.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetSleepState;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MoodsWakeUpView extends ModelAwareGdxView<Pet> {

	@Click
	@GdxButton
	public ButtonEx wakeupButton;
	
	@Bind
	@Autowired
	public MoodsIndicatorView moodsIndicator;

	@GdxLabel
	public Label wakeupText;

	@GdxLabel
	public Label hint;
	
	/**
	 * Setting ACTIVE fires MoodsSleepMainView's sleep-state listener, which switches that panel to
	 * the sleep timer, and then the dialog is closed.
	 */
	public void wakeupButtonClick() {
		out("clicked MoodsWakeUpView.wakeupButtonClick");
		model.petSleep.setSleepState(PetSleepState.ACTIVE);
		hideParentDialog();
	}

	
}
