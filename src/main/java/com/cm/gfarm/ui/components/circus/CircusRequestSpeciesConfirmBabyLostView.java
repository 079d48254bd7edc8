/*
 * Confirms fulfilling a circus species request under the CONFIRM_BABY_LOST flag. Yes closes the
 * parent dialog and calls fulfill with that flag, while no closes it and resets the request's
 * confirmations. It pairs with the last-species warning, which uses the same flow with a different
 * flag.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.species.SpeciesSettleOutConfirmationView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

/**
 * This view takes its layout from SpeciesSettleOutConfirmationView, so that layout must provide
 * the yes and no buttons.
 */
@Layout(type = SpeciesSettleOutConfirmationView.class)
public class CircusRequestSpeciesConfirmBabyLostView extends ClosableView<CircusRequestSpecies> {
	@Click
	@GdxButton
	public Button noButton;
	@Click
	@GdxButton
	public Button yesButton;
	
	public void noButtonClick() {
		hideParentDialog();
		model.resetConfirmations();
	}
	
	public void yesButtonClick() {
		hideParentDialog();
		// The last-species warning passes CONFIRM_LAST_SPECIES.
		model.fulfill(Circus.CONFIRM_BABY_LOST);
	}
	
}
