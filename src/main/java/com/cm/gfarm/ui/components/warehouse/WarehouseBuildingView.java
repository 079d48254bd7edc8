/*
 * Details panel for a warehouse slot that holds a building. It shows the type, upgrade level,
 * beauty points and a sell button bound to the slot's removable property. Selling goes through the
 * controller, and placing closes the dialog before the slot is allocated. The panel shows one of
 * two upgrade-level labels, or neither, depending on beauty points and composite parts.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.buildings.BeautyPointsAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WarehouseBuildingView extends WarehouseSlotDetailsAbstractView {

	@GdxLabel
	@Bind(".typeText")
	public Label type;

	@GdxLabel
	@Bind(transform = ".upgradeLevelText", value = "buildingUpgradeLevel")
	public Label upgradeLevel;

    /**
     * Second label with the same binding as upgradeLevel; onBind chooses which of the two is
     * visible.
     */
    @GdxLabel
    @Bind(transform = ".upgradeLevelText", value = "buildingUpgradeLevel")
    public Label upgradeLevel2;

	@Click
	@GdxButton
	@Bind("removable")
	public Button sellButton;

	@Autowired
	public BeautyPointsAdapter beautyPoints;

	@Click
	@GdxButton
	public Button placeButton;

	@Override
	protected void onBind(WarehouseSlot object) {
		super.onBind(object);
		// The adapter is bound separately from the view and released in onUnbind before the base
		// unbinding.
		beautyPoints.bind(object.beautyPoints);
		// Exactly one level label shows: upgradeLevel2 when beauty points exceed 0, otherwise
		// upgradeLevel. With beautyPoints 0, only upgradeLevel is visible.
		upgradeLevel2.setVisible(object.beautyPoints > 0);
		upgradeLevel.setVisible(!upgradeLevel2.isVisible());
		// A non-null compositeBuildingActiveParts overrides the choice above and hides both level
		// labels.
		if (object.compositeBuildingActiveParts != null) {
		    upgradeLevel2.setVisible(false);
		    upgradeLevel.setVisible(false);
		}
	}

	@Override
	protected void onUnbind(WarehouseSlot object) {
		beautyPoints.unbindSafe();
		super.onUnbind(object);
	}

	public void placeButtonClick() {
		// Closes the dialog first, then allocates the slot's building.
		hideParentDialog();
		model.allocate();
	}

	public void sellButtonClick() {
		controller.onSellWarehouseBuilding(model);
	}

	@Override
	public WarehouseSlotType getSlotType() {
		return WarehouseSlotType.BUILDING;
	}

	@Override
	CharSequence getTitleText(WarehouseSlot model) {
		return model.buildingInfo.getName();
	}

	/**
	 * Returns an empty string when there is no building info, and for mall and decoration-like
	 * types. Every other type gets the "lvl" message with the upgrade level.
	 */
	public CharSequence getUpgradeLevelText() {
	    if (model.buildingInfo == null) {
	        return "";
	    }
		switch (model.buildingInfo.type) {
		case DECORATION:
		case MALL:
		case NYA_DECORATION:
		case XMAS_TREE:
		case PIRATE_SHIP:
			return "";
		default:
			return getComponentMessageFormatted("lvl", model.buildingUpgradeLevel);
		}
	}

	/**
	 * Pirate ships and Christmas trees are labelled as decorations. Mall, any other type and
	 * missing building info all yield null.
	 */
	public CharSequence getTypeText() {
		if (model.buildingInfo != null) {
			switch (model.buildingInfo.type) {
			case ATTRACTION:
			case DECORATION:
			case NYA_DECORATION:
			case HABITAT:
				return getMessage(model.buildingInfo.type);
			case PIRATE_SHIP:
				return getMessage(BuildingType.DECORATION);
			case XMAS_TREE:
				return getMessage(BuildingType.DECORATION);
			default:
				break;
			}
		}
		return null;
	}
}
