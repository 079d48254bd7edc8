/*
 * Shows a gift dialog for an AnimalGift with a countdown, spent amount, reward, info text and
 * progress bar, and swaps groups by whether the gift is claimable and whether its sku is ready. On
 * bind the bar follows the model's progress, unless the gift is already claimable. In that case
 * the bar follows the x of a hidden helper actor that animates from 0.9 to 1.0 and then starts a
 * pulsing claim button. The reward is claimed by the claim button, or when the parent dialog
 * starts hiding while the gift is still claimable.
 */
package com.cm.gfarm.ui.components.animalGift;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.animalGift.AnimalGift;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class AnimalGiftView extends ClosableView<AnimalGift> {

	/**
	 * The text comes from getTimerValue and is re-read every second, so the countdown stays
	 * current.
	 */
	@Bind(value = ".timerValue", updateInterval = 1f)
	@GdxLabel
	public Label timer;

	@GdxLabel
	@Bind(value = "spentAmountText")
	@BindVisible(@Bind("sku.ready"))
	public Label count;

	@GdxLabel
	public Label infoText;
	/**
	 * Holds the label's text as read at bind time; updateText uses it as the format pattern.
	 */
	String infoTextVal;

	@GdxButton
	@Click
	public ButtonEx claimButton;

	@GdxButton
	@Click
	public ButtonEx okButton;

	@GdxProgress
	public ProgressBarEx progressBar;

	@Autowired
	@Bind("rewardInfo")
	public ObjView reward;

	@BindVisible(@Bind("claimable"))
	public final Group claimableGroup = new Group();

	@BindVisible(@Bind(value = "claimable", inverse = true))
	public final Group pendingGroup = new Group();
	
	@BindVisible(@Bind(value = "sku.ready", inverse = true))
	public Group disconnectedGroup = new Group();

	/**
	 * Helper actor whose x drives the progress bar in the claimable case; it is null otherwise and
	 * after unbind.
	 */
	private Actor progressActor;

	@Override
	protected void onBind(AnimalGift obj) {
		super.onBind(obj);
		// Default binding to the model's progress; the claimable branch below rebinds the bar.
		progressBar.bind(obj.progress);

		// Read before updateText overwrites the label with the formatted result.
		infoTextVal = String.valueOf(infoText.getText());
		updateText();

		if (obj.isClaimable()) {
			// The actor starts at x 0.9, waits 0.5s, then moves by 0.1 over 1s with sine easing,
			// so the bar runs 0.9 to 1.0 before the run action starts the button pulse.
			final Actor progressActor = this.progressActor = new Actor();
			progressActor.setPosition(0.9f, 1);
			progressActor.addAction(sequence(//
					delay(0.5f), moveBy(0.1f, 0, 1f, Interpolation.sine), //
					Actions.run(new Runnable() {

						@Override
						public void run() {
							animateClaimButton();
						}
					})));
			// Added to the bar's parent so the stage acts it each frame; its actions never run
			// unless it has a parent.
			progressBar.getParent().addActor(progressActor);

			// Reports the helper actor's current x as the progress value.
			ProgressFloat.Default progress = new ProgressFloat.Default() {

				@Override
				public float getProgressValue() {
					return progressActor.getX();
				}
			};
			progressBar.bind(progress);
		}

	}

	/**
	 * When sku.ready flips, updateText swaps the "???" placeholder for the real price.
	 */
	@BindMethodHolder(@Bind("sku.ready"))
	public void onSkuReadyChange() {
		updateText();
	}

	void animateClaimButton() {
		// Centering the origin makes the scale pulse grow from the button's middle.
		ActorHelper.centerOrigin(claimButton);
		// Endless one-second cycle, up to 1.2 in 0.5s and back to 1 in 0.5s, stopped only by
		// clearActions in onUnbind.
		claimButton.addAction(forever(sequence(//
				scaleTo(1.2f, 1.2f, 0.50f, Interpolation.swingIn), //
				scaleTo(1, 1, 0.5f, Interpolation.swingOut) //
				)));
	}

	@Override
	protected void onUnbind(AnimalGift obj) {
		progressBar.unbind();
		// Removes the helper actor so the next bind does not leave a stale one animating under the
		// bar.
		if (progressActor != null) {
			progressActor.clearActions();
			progressActor.remove();
			progressActor = null;
		}
		claimButton.clearActions();
		super.onUnbind(obj);
	}

	public void okButtonClick() {
		hideParentDialog();
	}

	public void claimButtonClick() {
		// Hiding triggers onParentDialogStateChange, which claims again only if the model still
		// reports claimable.
		model.claimReward();
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<AnimalGift, ?> dialog, DialogState state) {
		// Reapplied on every state change, so a click outside never closes this dialog.
		dialog.hideOnClickOutside = false;
		if (state == DialogState.HIDING) {
			// Closing the dialog while the gift is claimable still claims it.
			if (model.isClaimable()) {
				model.claimReward();
			}
		}
	}

	void updateText() {
		// The price fills the template only once the sku is ready; until then "???" is
		// substituted.
		String s = fmt(infoTextVal, model.sku.ready.getBoolean()?model.sku.getPrice():"???");
		infoText.setText(s);
		count.setText(model.getSpentAmountText());
	}

	public CharSequence getTimerValue() {
		return zooViewApi.getTimeRounded(model.task, 0);
	}
}
