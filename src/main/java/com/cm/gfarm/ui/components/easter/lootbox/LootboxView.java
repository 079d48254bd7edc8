/*
 * Shows one Easter lootbox as a looping spine animation with a skin taken from the model, and a
 * single action control that changes with the lootbox state. onBind starts the animation,
 * registers the lootbox cooldown task with registerUpdate and, for the two free lootbox ids, adds
 * a pulsing animation to the get button. onUnbind undoes each of these steps. onUpdate picks which
 * control is visible. Every click handler leads to buttonClick, which opens LootboxInfoView, after
 * a video first for video lootboxes.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LootboxView extends ModelAwareGdxView<EasterLootbox> {
	
	@GdxButton @Click
	public Button getButton;
	
	@GdxButton @Click
	public Button buyButton;
	
	@GdxButton @Click
	public Button watchButton;
	
	@GdxButton @Click
	public Button button;
	
	/**
	 * The ".timerText" transform reads getTimerText, and the label is refreshed once a second.
	 */
	@GdxLabel @Bind(transform=".timerText", updateInterval=1.0f)
	public Label timer;
	
	public Group timerGroup;
	
	@Autowired
	@Bind("buyPrice")
	public PriceAdapter price;
	
	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	public SpineActor spineLootSpineActor;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Override
	public void init() {
		// The clip set is loaded here, once, so that it is already in place when onBind calls
		// loop("idle").
		super.init();

		SpineClipSet spineClipSet = zooViewApi.getSpineClipSet("misc/misc-dailyUp");
		spineLootSpineActor.setClipSet(spineClipSet);
	}
	
	@Override
	public void onBind(EasterLootbox model) {
		super.onBind(model);
		registerUpdate(model.getModel().lootboxCooldownTask.task);
		spineLootSpineActor.loop("idle");
		spineLootSpineActor.renderer.player.state.setSkin(model.getBoxSkin());
		
		// The pulse repeats forever: a 3 s pause, a 0.4 s scale-up to 1.15, then a 0.5 s bounce
		// back to 1. onUnbind clears it, so binding again does not stack a second copy.
		if (model.getModel().lootBoxInfo.id.equals("easterFree") || model.getModel().lootBoxInfo.id.equals("easterFreeFirst")) {
			getButton.addAction(Actions.forever(Actions.sequence(
					Actions.delay(3),
					Actions.scaleTo(1.15f, 1.15f, 0.4f, Interpolation.exp5),
					Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
					)));
		}
	}
	
	@Override
	public void onUnbind(EasterLootbox model) {
		super.onUnbind(model);
		// Skips unregistering when the lootbox is no longer bound, because the task is reached
		// through getModel().
		if (model.isBound()) {
			unregisterUpdate(model.getModel().lootboxCooldownTask.task);
		}
		spineLootSpineActor.renderer.player.stop();
		getButton.clearActions();
	}

	@Override
	public void onUpdate(EasterLootbox model) {
		super.onUpdate(model);
		// Everything is hidden first, so at most one control shows. An unbound model leaves all of
		// them hidden.
		getButton.setVisible(false);
		buyButton.setVisible(false);
		timerGroup.setVisible(false);
		watchButton.setVisible(false);
		if (model == null || !model.isBound()) {
			return;
		}
		// Priority order: a pending cooldown beats video, and video beats free. For example, a
		// video lootbox on cooldown shows only the timer.
		if (model.getModel().lootboxCooldownTask.isPending()) {
			timerGroup.setVisible(true);
		} else if (model.isVideo()) {
			watchButton.setVisible(true);
		} else if (model.isFree()) {
			getButton.setVisible(true);
		} else {
			buyButton.setVisible(true);
		}
	}

	public CharSequence getTimerText() {
		if (model!=null && model.isBound() && model.getModel().lootboxCooldownTask.isPending()) {
			float t = model.getModel().lootboxCooldownTask.getTimeLeftSec();
			return zooViewApi.getTimeRounded(t, clearSB());
		} else {
			// Returns the emptied shared builder, so the label goes blank when nothing is counting
			// down.
			return clearSB();
		}
	}

	public void buyButtonClick() {
		buttonClick();
	}

	public void getButtonClick() {
		buttonClick();
	}

	public void watchButtonClick() {
		buttonClick();
	}
	

	public void buttonClick() {
		if (isBound()) {
			// A video lootbox that is not cooling down opens the info dialog only from the
			// playVideo callback. Every other case opens it at once.
			if (model.isVideo() && !model.isCooldown()) {
				model.playVideo(new Runnable() {
					@Override
					public void run() {
						showLootboxInfoView();
					}
				});
			} else {
				showLootboxInfoView();
			}
		}		
	}

	/**
	 * Opens the info dialog for this lootbox in the fullscreen dialog group of the current player
	 * zoo view.
	 */
	void showLootboxInfoView() {
		controller.dialogs.showDialog(getModel(), LootboxInfoView.class, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
	}
}
