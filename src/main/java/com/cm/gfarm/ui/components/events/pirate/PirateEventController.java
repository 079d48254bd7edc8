/*
 * Drives the pirate event's dialogs from zoo events. It opens the screen, help, card game, exit
 * and final-reward views, and closes them when a stage or the ship reaches its end or the event
 * times out. When bound outside a visit, it listens to the popup state detector and checks for a
 * timeout at once. After a dialog hides, a controller closes or the zoo returns to default mode,
 * it shows PiratesScreenView after a 0.25 delay if the event has timed out. That happens only if
 * default mode still holds and no dialogs are open.
 */
package com.cm.gfarm.ui.components.events.pirate;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.events.common.EventController;
import com.cm.gfarm.ui.components.pirates.PirateExitDialog;
import com.cm.gfarm.ui.components.pirates.PiratesGameView;
import com.cm.gfarm.ui.components.pirates.PiratesScreenView;
import com.cm.gfarm.ui.components.pirates.PiratesShipView;
import com.cm.gfarm.ui.components.pirates.PiratesTimeoutView;
import com.cm.gfarm.ui.components.pirates.help.PirateHelpView;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class PirateEventController extends EventController<PirateEvent> {

	@Autowired
	public GraphicsApi graphicsApi;

	/**
	 * Kept in a field so that onUnbind removes the same instance that onBind added.
	 */
	private Callable.CP<PopupStateDetector.PopupStateDetectorCallback> popupStateListener = new Callable.CP<PopupStateDetector.PopupStateDetectorCallback>() {
		@Override
		public void call(PopupStateDetector.PopupStateDetectorCallback param) {
			if (param.popupState == PopupState.DIALOG_HIDDEN
					|| param.popupState == PopupState.CONTROLLER_CLOSED) {
				checkEventTimeoutAfterPopupClose();
			}
		}
	};

	@Override
	protected void onBind(PirateEvent model) {
		super.onBind(model);
		// While visiting, no listener is added and no timeout check runs; onZooEvent ignores
		// events in that state too.
		if (model.zoo.isVisiting()) {
			return;
		}
		master.dialogs.popupStateDetector.addListener(popupStateListener);
		checkEventTimeout();
	}

	@Override
	protected void onUnbind(PirateEvent model) {
		// Guarded because master or its dialogs may be gone. This also runs when onBind returned
		// early while visiting.
		if (master != null && master.dialogs != null) {
			master.dialogs.popupStateDetector.removeListener(popupStateListener);
		}
		super.onUnbind(model);
	}

	private void checkEventTimeout() {
		RegularEvents model = this.model.getModel();
		if (model.isEventTimeout()) {
			// The timeout dialog is deferred to the zoo's next run rather than shown during
			// binding.
			model.zoo.runNextTime(new Runnable() {
				@Override
				public void run() {
					showPirateTimeoutView();
				}
			});
		}
	}

	private void checkEventTimeoutAfterPopupClose() {
		if (model != null && model.isEventTimeout()) {
			// Rechecked when it fires, because the controller may have been unbound, or a mode
			// change or dialog may have appeared, during the delay.
			model.zoo.timeTaskManager.addAfter(new Runnable() {
				@Override
				public void run() {
					if (model != null && master != null 
							&& master.isDefaultMode() 
							&& !master.haveDialogs()) {
						showPirateShopView();						
					}
				}
			}, 0.25f);
		}
	}

	/**
	 * Each show method reads the current event from the zoo and validates that it is bound before
	 * opening a dialog.
	 */
	void showPirateEventView() {
		PirateEvent event = (PirateEvent) model.zoo.events.currentEvent.get();
		LangHelper.validate(event.isBound());
		master.dialogs.showDialog(event, PiratesScreenView.class,
				PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
	}

	/**
	 * Opens the same PiratesScreenView as showPirateEventView.
	 */
	void showPirateShopView() {
		PirateEvent event = (PirateEvent) model.zoo.events.currentEvent.get();
		LangHelper.validate(event.isBound());
		master.dialogs.showDialog(event, PiratesScreenView.class,
				PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
	}

	void showPirateHelpView() {
		PirateEvent event = (PirateEvent) model.zoo.events.currentEvent.get();
		LangHelper.validate(event.isBound());
		showDialog(event, PirateHelpView.class);
	}

	void showPirateCardGameView() {
		PirateEvent event = (PirateEvent) model.zoo.events.currentEvent.get();
		LangHelper.validate(event.isBound());
		master.dialogs.showDialog(event.cardGame, PiratesGameView.class,
				PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
	}

	/**
	 * Does nothing when there is no current stage, since the timeout dialog is activated for that
	 * stage.
	 */
	void showPirateTimeoutView() {
		if (model.getModel().currentStage != null)
			model.getModel().dialog.activateTimeoutDialog(model.getModel().currentStage);
	}

	void showPirateShipMaxLevelDialog() {
		model.getModel().dialog.activateShipMaxLevelDialog(model.getModel().currentStage);
	}

	void showFinalRewardView() {
		PirateEvent event = (PirateEvent) model.zoo.events.currentEvent.get();
		LangHelper.validate(event.isBound());
		showDialog(event, PiratesTimeoutView.class, true);
	}

	void showEventExitDialog() {
		PirateEvent event = (PirateEvent) model.zoo.events.currentEvent.get();
		LangHelper.validate(event.isBound());
		master.dialogs.showDialog(event, PirateExitDialog.class,
				PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
	}

	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent e) {
		// Events are ignored while unbound, without a zoo, or while visiting.
		if (!isBound() || model.zoo == null)
			return;
		
		if (model.zoo.isVisiting()) {
			return;
		}

		ZooEventType type = e.getType();
		switch (type) {
		case eventStageHelpOpen:
			showPirateHelpView();
			break;

		case pirateCardGameOpen:
			showPirateCardGameView();
			break;

		case pirateShopOpen:
			showPirateShopView();
			break;

		// Show Pirate Event
		case eventOpen:
			// The screen opens only after the intro is completed, and not while the ship state was
			// obtained with no building yet.
			if (((PirateEvent) model.zoo.events.currentEvent.get()).introCompleted.isTrue()) {
				if (model.isPirateShipStateObtainedByNoBuildingYet()) {
					break;
				}
				showPirateEventView();
			}
			break;

		// Reaching a stage's last coin closes the screen, help and card game dialogs and opens
		// nothing new.
		case pirateLastCoinOnStageObtained:
			hideDialog(PiratesScreenView.class);
			hideDialog(PirateHelpView.class);
			hideDialog(PiratesGameView.class);
			break;

		// Max Ship level
		case pirateLastShipLevelObtained:
			hideDialog(PiratesScreenView.class);
			hideDialog(PirateHelpView.class);
			hideDialog(PiratesGameView.class);
			hideDialog(PiratesShipView.class);
			showPirateShipMaxLevelDialog();
			break;

		case eventTimeout:
			hideDialog(PiratesScreenView.class);
			hideDialog(PirateHelpView.class);
			hideDialog(PiratesGameView.class);
			showPirateTimeoutView();
			break;

		// Only the screen is hidden before the final reward view opens.
		case pirateEventFinalReward:
			hideDialog(PiratesScreenView.class);
			showFinalRewardView();
			break;

		case pirateEventExitDialog:
			showEventExitDialog();
			break;

		// Returning to default mode is one of the triggers for the delayed timeout check.
		case zooModeChange:
			ZooMode zooMode = e.getPayload();
			if (zooMode == ZooMode.DEFAULT) {
				checkEventTimeoutAfterPopupClose();
			}
			break;
			
		// Unlike the other triggers, this shows the screen at once, with no delay and no mode or
		// dialog checks.
		case eventDialogPassivated:
			if (model != null && model.isEventTimeout()) {
				showPirateShopView();
			}
			break;
		}
	}

}
