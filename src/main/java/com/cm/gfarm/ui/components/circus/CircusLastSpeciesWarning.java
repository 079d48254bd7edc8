/*
 * Asks the player to confirm fulfilling a circus species request, and shows the species picture,
 * name and rarity through the bindings on species.info. Yes closes the parent dialog and fulfills
 * the request with CONFIRM_LAST_SPECIES. No closes it and resets the request's confirmations
 * instead of fulfilling it.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CircusLastSpeciesWarning extends ModelAwareGdxView<CircusRequestSpecies> {
	@Click
	@GdxButton
	public Button noButton;
	@Autowired
	@Bind("species.info")
	public ObjView species;
	@GdxLabel
	@Bind("species.info.name")
	public Label speciesName;
	@Autowired
	@Bind("species.info.rarity")
	public SpeciesRarityView speciesRarity;
	@Click
	@GdxButton
	public Button yesButton;
	
	/**
	 * Only the confirmations are reset; the request itself is left unfulfilled.
	 */
	public void noButtonClick() {
		hideParentDialog();
		model.resetConfirmations();
	}
	
	public void yesButtonClick() {
		hideParentDialog();
		// The baby-lost confirmation passes CONFIRM_BABY_LOST for the same request type.
		model.fulfill(Circus.CONFIRM_LAST_SPECIES);
	}
	
}
