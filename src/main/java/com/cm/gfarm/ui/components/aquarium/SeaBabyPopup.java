/*
 * Popup for a cell's sea baby that shows the baby view, its rarity and its baby name. The yes
 * button claims the baby through the cell's aquarium, and dialogHide closes the popup on that
 * click.
 */
package com.cm.gfarm.ui.components.aquarium;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SeaBabyPopup extends ClosableView<AquaCell> {

	@Autowired
	@Bind("species")	
	public ObjView baby;

	@Autowired
	@Bind("species")
	public SpeciesRarityView speciesRarityView;

	@GdxLabel
	@Bind("species.babyName")
	public Label babyNameText;

	@Click(dialogHide = true)
	@GdxButton
	public Button yesButton;

	@Override
	public void init() {
		super.init();
		// Set after super.init so the species view renders as the baby.
		baby.baby = true;
	}
	
	public void yesButtonClick() {
		// The aquarium performs the claim for this cell; the dialog closes through the click
		// annotation.
		model.aquarium.claimBaby(model);
	}
}
