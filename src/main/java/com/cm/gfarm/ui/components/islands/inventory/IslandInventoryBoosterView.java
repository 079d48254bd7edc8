/*
 * One inventory row for an energy booster: the label is bound to its amount, and the button uses
 * it.
 */
package com.cm.gfarm.ui.components.islands.inventory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.energy.Booster;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

/**
 * One energy booster of the inventory; its button uses the booster.
 */
@Layout
public class IslandInventoryBoosterView extends ModelAwareGdxView<Booster> {

	@GdxLabel
	@Bind("amount")
	public Label amount;

	@Click
	@GdxButton
	public Button useButton;

	public void useButtonClick() {
		// Calls use on every click; the view itself does no amount check.
		model.use();
	}
}
