/*
 * Screen of the cloud machine game. Seven adapters are bound through @Bind to the same machine and
 * render its parts. The view itself listens to the machine's state to show the start button while
 * pending and the speed-up button during cooldown. Click handlers re-check the state before
 * calling the machine.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.events.witch.help.WitchCloudMachineHelpView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Cloud machine game: the parts are adapters bound to the same machine; the buttons start the game
 * and speed up the cooldown.
 */
@Layout
public class WitchCloudMachineView extends ClosableView<WitchCloudMachine> {

	@Autowired
	@Bind
	public WitchCloudMachinePotAdapter pot;

	@Autowired
	@Bind
	public WitchCloudMachineBasketAdapter basket;

	@Autowired
	@Bind
	public WitchCloudMachineIngredientAdapter ingredient;

	@Autowired
	@Bind
	public WitchCloudMachineHintsAdapter hints;

	@Autowired
	@Bind
	public WitchCloudMachineProgressAdapter progress;

	@Autowired
	@Bind
	public WitchCloudMachineRewardAdapter reward;

	@Autowired
	@Bind
	public WitchCloudMachineTimerAdapter timer;

	@Click
	@GdxButton
	public Button startButton;

	@Click
	@GdxButton
	public Button speedupButton;

	@Click
	@GdxButton
	public Button helpButton;

	@Override
	protected void onBind(WitchCloudMachine model) {
		super.onBind(model);
		// Makes a state change trigger onUpdate; onUnbind removes the same registration before
		// super, so no update reaches a view that has left the model.
		registerUpdate(model.state);
	}

	@Override
	protected void onUnbind(WitchCloudMachine model) {
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(WitchCloudMachine model) {
		super.onUpdate(model);
		// At most one of the two buttons shows per state; both hide when no model is bound.
		startButton.setVisible(model != null && model.isPending());
		speedupButton.setVisible(model != null && model.isCooldown());
	}

	public void startButtonClick() {
		// The state is checked again at click time, so a click arriving after a state change does
		// not start a game outside pending.
		if (model.isPending()) {
			model.startGame();
		}
	}

	public void speedupButtonClick() {
		if (model.isCooldown()) {
			model.speedupCooldown();
		}
	}

	public void helpButtonClick() {
		// The help dialog is bound to the same machine instance.
		dialogs.showDialog(model, WitchCloudMachineHelpView.class);
	}
}
