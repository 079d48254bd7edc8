/*
 * Opens the dialog named by an OpenPopupScript, then hands over to the inherited wait-for-popup
 * logic, set to wait for that dialog to open. onStart first defaults popupToOpen to OpeningView.
 * It shows the chosen view through the zoo's dialogs adapter and records the popup type to wait
 * for. It then clears the other wait conditions and calls super.onStart. Most views are shown only
 * when the screen's dialog manager does not already report them; the fountain, shell and both
 * subscription views are shown with no such check.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.buildings.components.ShellBuilding;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventScreenViewType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.scripts.OpenPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;
import com.cm.gfarm.ui.components.OpeningView;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.buildings.FountainView;
import com.cm.gfarm.ui.components.christmas.ChristmasScreenView;
import com.cm.gfarm.ui.components.common.ZooDialogsAdapter;
import com.cm.gfarm.ui.components.dialogs.UpdateDialog;
import com.cm.gfarm.ui.components.easter.EasterView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventView;
import com.cm.gfarm.ui.components.management.ManagementHelpView;
import com.cm.gfarm.ui.components.pirates.PiratesScreenView;
import com.cm.gfarm.ui.components.shell.ShellView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionsView;
import com.cm.gfarm.ui.components.subscriptions2.Subscriptions2MainView;

public class OpenPopupScriptExecutor extends WaitForPopupScriptExecutor {

	@Override
	public boolean onStart() {
		// This default stays whenever no branch below sets its own type, for example when the
		// model is not an OpenPopupScript.
		model.popupToOpen = PopupType.OpeningView;
		if (model instanceof OpenPopupScript) {
			OpenPopupScript openPopupScript = (OpenPopupScript) model;
			// Views with no case here open nothing and leave the default.
			switch (openPopupScript.view) {
			case OpeningView:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, OpeningView.class)) {
					getDialogs().showDialog(getZoo(), OpeningView.class);
					model.popupToOpen = PopupType.OpeningView;
				}
				break;

			case BeautyCountView:
				showPopup(PopupType.BeautyCountView, getZoo().beauty);
				break;

			case FountainView:
				Fountain fountain = getZoo().buildings.findBuilding(BuildingType.FOUNTAIN).get(Fountain.class);
				// Fountain, shell and pirate views are placed in the fullscreen dialogs group of
				// the current player zoo view, not in the adapter's default place.
				getDialogs().showDialog(fountain, FountainView.class, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
				model.popupToOpen = PopupType.FountainView;
				break;

			case ShellView:
				ShellBuilding shell = getZoo().buildings.findBuilding(BuildingType.SHELL).get(ShellBuilding.class);
				getDialogs().showDialog(shell.shell, ShellView.class, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
				model.popupToOpen = PopupType.ShellView;
				break;

			case BusPopUp:
				showPopup(PopupType.BusPopUp, getZoo().visits);
				break;

			case ChristmasView:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, ChristmasScreenView.class)) {
					getDialogs().showDialog(getZoo().xmas, ChristmasScreenView.class);
					model.popupToOpen = PopupType.ChristmasView;
				}
				break;

			case ValentineView:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, FestiveEventView.class)) {
					FestiveEvent festiveEvent = myBatch.scriptsExecutor.getZoo().festiveEvent;
					// When no stage is chosen, the event screen opens on its articles section.
					if (festiveEvent.stage.isNull()) {
						festiveEvent.selectSection(FestiveEventScreenViewType.ARTICLES);
					}
					
					myBatch.scriptsExecutor.zooControllerManager.dialogs.showDialog(festiveEvent, FestiveEventView.class);
					model.popupToOpen = PopupType.ValentineView;
				}
				break;

			case EasterView:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, EasterView.class)) {
					myBatch.scriptsExecutor.zooControllerManager.dialogs.showDialog(myBatch.scriptsExecutor.getZoo().easter, EasterView.class);
					model.popupToOpen = PopupType.EasterView;
				}
				break;
				
			case SubscriptionsView:
				getDialogs().showDialog(getZoo().subscriptions, SubscriptionsView.class);
				model.popupToOpen = PopupType.SubscriptionsView;
				break;

			case SubscriptionsMainView:
				getDialogs().showDialog(getZoo().subscriptions2, Subscriptions2MainView.class);
				model.popupToOpen = PopupType.SubscriptionsMainView;
				break;

			case UpdateDialog:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, UpdateDialog.class)) {
					// The update dialog gets this executor itself as its model.
					getDialogs().showDialog(this, UpdateDialog.class);
					model.popupToOpen = PopupType.UpdateDialog;
				}
				break;
				
			case PiratesView:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, PiratesScreenView.class)) {					
					// The current event is cast to PirateEvent, so a different active event type
					// throws ClassCastException here.
					PirateEvent piratesEvent = (PirateEvent) getZoo().events.currentEvent.get();
					getDialogs().showDialog(piratesEvent, PiratesScreenView.class, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
					model.popupToOpen = PopupType.PiratesView;
				}
				break;
				
			case VipHelpPopup:
				if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, ManagementHelpView.class)) {		
					Management management = getZoo().management;
					getDialogs().showDialog(management, ManagementHelpView.class);
					model.popupToOpen = PopupType.VipHelpPopup;
				}
				break;
				
			}
		}
		// Clearing the other wait flags and popupToClose leaves popupToOpen as the only condition
		// this script sets.
		model.waitForAnyOpened = false;
		model.waitForAllClosed = false;
		model.waitForAnyClosed = false;
		model.popupToClose = null;

		return super.onStart();
	}

	private ZooDialogsAdapter getDialogs() {
		return myBatch.scriptsExecutor.zooControllerManager.dialogs;
	}

	/**
	 * The dialog class comes from PopupTypeMap, and the dialog is shown and recorded for waiting
	 * only when the dialog manager does not already report it.
	 */
	private void showPopup(PopupType popupType, Object owner) {
		Class clazz = PopupTypeMap.getPopupClass(popupType);
		if (!myBatch.scriptsExecutor.screenApi.dialogs().hasDialog(true, false, false, clazz)) {
			getDialogs().showDialog(owner, clazz);
			model.popupToOpen = popupType;
		}
	}
}
