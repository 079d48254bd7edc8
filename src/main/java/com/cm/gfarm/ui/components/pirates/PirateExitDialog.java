package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import java.util.Collections;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * Asks before leaving the pirate shop after the event timed out; leaving ends the event with its
 * timeout reward.
 */
@Layout
public class PirateExitDialog extends ClosableView<PirateEvent> {

	@Click
	@GdxButton
	public Button okButton;

	public void okButtonClick() {
		hideParentDialog();
		// the shop goes at once: its view unbinds from the event before the reward ends the event
		controller.screenApi.dialogs().unbindAllDialogs(Collections.<Class<? extends ModelAwareGdxView<?>>> singletonList(PiratesScreenView.class));
		model.getModel().claimTimeoutReward();
	}
}
