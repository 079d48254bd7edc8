/*
 * Details panel for a habitat-skin slot. Show, apply and reset delegate to the slot's warehouse,
 * and the buttons' enabled and visible states are bound to flags on that warehouse. Applying
 * closes the dialog, resetting keeps it open, and the title is the skin's name.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.BindVisible;

@Layout
public class WarehouseHabitatView extends WarehouseSlotDetailsAbstractView {

	@Click
	@BindEnabled(@Bind("warehouse.habitatShowEnabled"))
	@GdxButton
	public Button showButton;

	@Click
	@BindEnabled(@Bind("warehouse.habitatApplyEnabled"))
	@BindVisible(@Bind("warehouse.habitatApplyVisible"))
	@GdxButton
	public Button applyButton;

	@Click
	@BindVisible(@Bind("warehouse.habitatResetVisible"))
	@GdxButton
	public Button resetButton;

	@Autowired
	@Bind("buildingSkin.species")
	public SpeciesRarityView rarityView;

	public void applyButtonClick() {
		model.warehouse.habitatApply();
		hideParentDialog();
	}
	
	/**
	 * Unlike apply, this leaves the dialog open.
	 */
	public void resetButtonClick() {
		model.warehouse.habitatReset();
	}

	public void showButtonClick() {
		hideParentDialog();
		model.warehouse.habitatShow();
		hideParentDialog();
	}

	@Override
	public WarehouseSlotType getSlotType() {
		return WarehouseSlotType.HABITATS;
	}

	@Override
	CharSequence getTitleText(WarehouseSlot model) {
		// Title comes from the skin info, not from buildingInfo.
		return model.buildingSkin.info.getName();
	}

}
