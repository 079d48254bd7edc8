/*
 * Drives the pirate event's main panel. The view framework wires the annotated buttons and labels,
 * and the click handlers call into the bound PirateEvent model, often closing the enclosing dialog
 * afterwards. Binding subscribes to the card game's state, so onUpdate re-runs when it changes,
 * and to the event manager, whose eventDialogActivated events close this dialog; unbinding removes
 * both in reverse order. The text getters feed labels through @Bind transforms, and two of those
 * labels refresh once per second.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.CardGameState;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.ui.components.common.SlideShowRegistryScrollAdapter;
import com.cm.gfarm.ui.components.events.witch.event.EventRewardView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class PiratesView extends PirateEventBaseView implements Callable.CP<PayloadEvent> {

	@Autowired
	public ScriptParser scriptParser;

	@Click
	@GdxButton
	public Button askButton;

	/**
	 * Reward strip bound to the model's uiRewards; its view class is assigned in init ahead of
	 * super.init() so it is in place when the base initialisation runs.
	 */
	@Autowired
	@Bind("uiRewards")
	public SlideShowRegistryScrollAdapter<EventReward, EventRewardView> rewards;

	@Click
	@GdxButton
	public Button rewardButton;

	/**
	 * Enabled state follows the model's pirateShipBuildingExists and is rechecked every second.
	 */
	@Click
	@GdxButton
	@Bind(bindEnabled = true, updateInterval = 1.0F, value = "pirateShipBuildingExists")
	public Button shipButton;

	@Bind(".pirateShipLevelText")
	public Label shipLevel;

	/**
	 * Text comes from the timerText transform applied to timeout, refreshed every second so the
	 * remaining event time counts down.
	 */
	@Bind(transform = ".timerText", updateInterval = 1.0F, value = "timeout")
	public Label eventTimer;

	/**
	 * Shows getNextFreeGameTimerText, refreshed every second while the cooldown runs.
	 */
	@Bind(transform = ".nextFreeGameTimerText", updateInterval = 1.0F)
	public Label playFreeTitle;

	@Click
	@GdxButton
	public Button playFreeButton;

	@Click
	@GdxButton
	public Button playNowButton;

	@Click
	@GdxButton
	public Button shopButton;

	/**
	 * Filled in by onUpdate with the card game's speed-up price as a whole number.
	 */
	public Label playNowPrice;

	/**
	 * Returns the rounded time left only while the card game is in cooldown and its cooldown task
	 * is still pending; otherwise it returns an emptied builder, so the label goes blank.
	 */
	public CharSequence getNextFreeGameTimerText() {
		StringBuilder timeRounded;
		if (model != null
				&& model.cardGame.state.is(CardGameState.cooldown)
				&& model.cardGame.cooldownTask.isPending()) {
			float time = model.cardGame.cooldownTask.getTimeLeftSec();
			timeRounded = zooViewApi.getTimeRounded(time, clearSB());
		} else {
			timeRounded = clearSB();
		}
		return timeRounded;
	}

	/**
	 * Formats current over maximum ship level, e.g. upgrade level 2 in a chapter capped at 5 gives
	 * "2/5"; a negative current level such as -1 is clamped to 0, giving "0/5".
	 */
	public CharSequence getPirateShipLevelText() {
		int maxShipLevel = model.getCurrentChapterMaxShipLevel();
		int curShipLevel = Math.max(0,
				model.getPirateShipCurrentUpgradeLevel());
		return clearSB().append(curShipLevel).append('/').append(maxShipLevel);
	}

	/**
	 * Made visible by onUpdate only while the card game is in cooldown.
	 */
	public final Group playFreeTimerGroup = new Group();

	@Override
	public void init() {
		rewards.viewType = EventRewardView.class;
		super.init();
		// Rewards are laid out in a horizontal row, may draw outside the scroll bounds, and have
		// animateOnce set.
		rewards.setHBox();
		rewards.scroll.clip = false;
		rewards.animateOnce = true;
	}

	@Override
	protected void onBind(PirateEvent model) {
		super.onBind(model);
		// Registers this view as listener so call() can close the dialog when another event dialog
		// is activated.
		model.getEventManager().addListener(this);

		// Refreshes on every card game state change, and once immediately so the buttons match the
		// state at bind time.
		registerUpdate(model.cardGame.state);
		update();
	}

	@Override
	protected void onUnbind(PirateEvent m) {
		// Mirrors onBind in reverse: stop state updates and event listening before the base unbind
		// runs.
		unregisterUpdate(m.cardGame.state);
		m.getEventManager().removeListener(this);
		super.onUnbind(m);
	}

	@Override
	protected void onUpdate(PirateEvent m) {
		super.onUpdate(m);

		if (m != null) {
			boolean gameAvailable = m.cardGame.isGameAvailable();
			boolean isInCoolDown = m.cardGame.state
					.is(CardGameState.cooldown);

			// Both buttons are driven from gameAvailable, so exactly one of free play and play-now
			// is visible and enabled; the timer group follows cooldown on its own.
			playFreeTimerGroup.setVisible(isInCoolDown);
			playFreeButton.setVisible(gameAvailable);
			playFreeButton.setDisabled(!gameAvailable);

			playNowButton.setVisible(!gameAvailable);
			playNowButton.setDisabled(gameAvailable);

			playNowPrice.setText(String.valueOf(m.cardGame.speedup.speedupPrice.amount
					.getInt()));
		}
	}

	@Override
	public void call(PayloadEvent p) {
		// Only eventDialogActivated is acted on; any other event type is ignored.
		ZooEventType type = (ZooEventType) p.getType();
		if (type == ZooEventType.eventDialogActivated) {
			hideParentDialog();
		}
	}

	@Override
	public void onParentDialogStateChange(DialogView<PirateEvent, ?> parent,
			DialogState state) {
		super.onParentDialogStateChange(parent, state);
		// Each time the dialog finishes showing, the underlying event is told it has been viewed.
		if (state == DialogState.SHOWN) {
			model.getModel().onEventView();
		}
	}

	public void playFreeButtonClick() {
		model.showCardGame();
		hideParentDialog();
	}

	/**
	 * Conditions short-circuit in order: the game must be in cooldown, the price check must pass,
	 * and only then is the cooldown sped up; if any step fails the card game stays closed and the
	 * dialog stays open.
	 */
	public void playNowButtonClick() {
		if (model != null
				&& model.cardGame.isCooldown()
				&& controller.checkPrice(model.cardGame.speedup.speedupPrice)
				&& model.cardGame.speedUpCooldown()) {
			model.showCardGame();
			hideParentDialog();
		}
	}

	public void shopButtonClick() {
		model.showPirateShop();
		hideParentDialog();
	}

	/**
	 * Starts the event's help stage and leaves this dialog open.
	 */
	public void askButtonClick() {
		model.getModel().helpStage();
	}

	/**
	 * When the model supplies go-to steps for the pirate ship, the dialog holding closeButton is
	 * hidden before the script runs; a null batch changes nothing.
	 */
	public void shipButtonClick() {
		if (model != null) {
			ScriptBatch scriptBatch = model.getPirateShipGoToSteps();
			if (scriptBatch != null) {
				ActorHelper.hideParentDialog(closeButton);
				zooViewApi.executeScript(scriptBatch);
			}
		}
	}

}
