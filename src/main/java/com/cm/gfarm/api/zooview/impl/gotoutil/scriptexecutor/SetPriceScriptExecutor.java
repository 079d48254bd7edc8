/*
 * Applies a price chosen by the script to the current UI selection, then pauses the zoo through
 * the pausable base class. For a construction speed-up it sets the selected building's speed-up
 * price to the script's resource type and amount. For a baby state change it sets the baby price
 * amount on the bound habitat selection.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.scripts.SetPriceScript;
import com.cm.gfarm.ui.components.buildings.BuildingUpgradeView;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;

public class SetPriceScriptExecutor extends PausableScriptExecutor<SetPriceScript> {
	
	@Autowired
	public ScreenApi screenApi;

	@Override
	public boolean onStart() {
		switch (model.priceType) {
		case constructionSpeedUp:
			Buildings buildings = myBatch.scriptsExecutor.getZoo().buildings;
			BuildingSelection buildingSelection = buildings.getSelectedBuilding();
			if (buildingSelection != null) {
				buildingSelection.getSpeedUpPrice().set(model.resourceType, model.amount);
			}			
			break;
		case upgrade:
			Screen screen = screenApi.getScreen();
			if (screen == null) {
				break;
			}
			for (DialogView<?, ?> dialogView : screen.dialogViews) {
				if (dialogView.view instanceof BuildingUpgradeView) {
					BuildingUpgradeView buildingUpgradeView = (BuildingUpgradeView) dialogView.view;
					if (buildingUpgradeView.isBound()) {
						assert false;
					}					
				}
			}
			break;
		case babyStateChange:
			HabitatSelection habitatSelection = myBatch.scriptsExecutor.getZoo().buildings.getHabitatSelection();
			if (habitatSelection.isBound()) {
				habitatSelection.getBabyPrice().setAmount(model.amount);
			}
			break;
		default:
			break;
		}
		
		// Completion is reported before the pause is applied; super.onStart returns true, so this
		// step always reports a successful start.
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return super.onStart();
	}

}
