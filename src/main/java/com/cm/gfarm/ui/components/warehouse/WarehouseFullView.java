/*
 * Dialog content shown when the warehouse is full. Both buttons switch the zoo into warehouse mode
 * and select the species slots. Upgrade then also opens the upgrade dialog for the warehouse
 * building, but only while the view is bound and that building exists.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class WarehouseFullView extends ClosableView<Warehouse> {

	@Click
	@GdxButton
	public Button upgradeButton;

	@Click
	@GdxButton
	public Button gotoButton;

    @Autowired
    public ZooControllerManager controller;

	public void gotoButtonClick() {
        controller.setZooMode(ZooMode.warehouse);
		getModel().selectType(WarehouseSlotType.SPECIES);
	}

	public void upgradeButtonClick() {
		// The guard avoids dereferencing a null model or a missing warehouse building; when it
		// fails, the click does nothing.
		if (isBound() && model.warehouseBuilding.building != null) {
            controller.setZooMode(ZooMode.warehouse);
			getModel().selectType(WarehouseSlotType.SPECIES);
			controller.dialogs.showUpgradeDialog(model.warehouseBuilding.building);
		}
	}

}
