/*
 * Shows one pirate card as a ship spine clip that is blown up to reveal its reward (an object view
 * or a fragment icon), and that dives, circles an ellipse and rises again during a shuffle. The
 * card model's state holder drives everything: revealed schedules the ship's destruction, shuffle
 * builds one chained action sequence on the view, and intro and waiting reset the visuals. onBind
 * takes the shuffle start point from the ellipse and angle values stored by setup, and from the
 * card's index. A listener on the spine clip's end count hides or loops the ship depending on
 * state. At the end of a shuffle the view itself sets the card to waiting and saves the card game.
 */
package com.cm.gfarm.ui.components.pirates;

import static com.badlogic.gdx.math.Interpolation.pow2Out;
import static com.badlogic.gdx.math.Interpolation.pow3Out;
import static com.badlogic.gdx.math.Interpolation.swing;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCard;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.MoveEllipse;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.Dir;

/**
 * Renders
 * <ul>
 * <li>card back</li>
 * <li>card reward</li>
 * </ul>
 * of {@link PirateCard} <br>
 * 
 */
@Layout
public class PiratesCardView extends ModelAwareGdxView<PirateCard> {

	/**
	 * Supplies rewardsExposeDuration and shipDestructionDelay, the delays used by the rise and
	 * destruction sequences.
	 */
	@Info("pirateEventInfo")
	public PirateEventInfo                  pirateEventInfo;

	@Click
	public final Group                      buttonObj           = new Group();
	@Autowired
	public ZooViewApi                       zooViewApi;
	public Actor                            presentObj;
	public Actor                            fragmentIcon;
	public Label                            presentLabel;
	@Autowired
	public ObjView                          obj;
	public Group                            animationGroup      = new Group();
	public Image                            tick;
	/**
	 * Captured from the view in setup; setPrizeVisible and the rise sequence put the card back
	 * here.
	 */
	public float                            defaultPosX;
	public float                            defaultPosY;
	public float                            divePosOffset;

	public TfxActor                         splash1EffectTfx;

	public TfxActor                         splash2EffectTfx;

	public TfxActor                         splash3EffectTfx;

	public TfxActor                         blastEffectTfx;

	/**
	 * Restored after the shuffle lifts the card to shuffleOrderZ (5) so its reward draws in front
	 * of the others.
	 */
	private int                             defaultZ;
	private int                             shuffleOrderZ;
	/**
	 * Told through onResourceDive when this card's reward has dived toward the middle.
	 */
	public PiratesGameView                  gameView;

	SpineClipRenderer cardSpineRenderer;

	public final Group spineEffectActor = new Group();

	/**
	 * Point on the ellipse at shuffleStartAngle, computed in onBind and used as the target of the
	 * diagonal move before the ellipse run.
	 */
	private float shuggleStartPosX;
	private float shuffleStartPosY;

	// cached parameters

	private float shuffleStartAngle;
	private float shuffleTargetAngle;
	/**
	 * Angular speed in radians per second; the step and first-ship angle below are in degrees.
	 */
	private float shuffleRotationSpeed;
	private float shuffleAngleStep;
	private float firstShipStartShufleAngle;

	private float rotationCenterX;
	private float rotationCenterY;
	private float rotationEllipseWidth;
	private float rotationEllipseHeight;

	/**
	 * Set when the destruction runs; the end-of-clip listener hides the ship in revealed state
	 * only once this is true.
	 */
	public boolean destroyAnimationDone;

	private float shuffleDiveOffset;

	@Override
	public void init() {
		super.init();

		// Fits the ship clip into spineEffectActor, centred; eofListener reacts each time the
		// player's end-of-clip counter changes.
		cardSpineRenderer = zooViewApi.addSpineFit(spineEffectActor, "misc-piratesRewardShip", null, Dir.C);
		cardSpineRenderer.player.eofCounter.addListener(eofListener);
		cardSpineRenderer.play("idle");
		tick.setVisible(false);
		presentLabel.setVisible(false);
	}

	public void setup(float rotationCenterX, float rotationCenterY,
			float rotationEllipseWidth, float rotationEllipseHeight) {

		this.rotationCenterX = rotationCenterX;
		this.rotationCenterY = rotationCenterY;
		this.rotationEllipseWidth = rotationEllipseWidth;
		this.rotationEllipseHeight = rotationEllipseHeight;

		defaultPosX = getView().getX();
		defaultPosY = getView().getY();
		divePosOffset = -100;

		defaultZ = getView().getZIndex();
		shuffleOrderZ = 5;

		shuffleDiveOffset = -200;

		firstShipStartShufleAngle = 150;
		shuffleAngleStep = 60;

		// Every card travels from its own start angle down to -2π, so cards starting at a larger
		// angle travel further.
		shuffleTargetAngle = (float) Math.toRadians(-360);
		shuffleRotationSpeed = 7.5f;

	}

	/*
	 * ---------- === Bind / Ubnbind region === ----------
	 */

	@Override
	protected void onBind(PirateCard model) {
		super.onBind(model);

		// Cleared so the end-of-clip listener does not hide the ship before a new destruction has
		// run.
		destroyAnimationDone = false;

		ActorHelper.setBounds(obj.getView(), presentObj);
		// move text to front
		presentLabel.getParent().addActorBefore(presentLabel, obj
				.getView());
		spineEffectActor.setTransform(true);

		// All state-driven animation starts here; the handler ignores any change where the old or
		// new state is null.
		model.state.addListener(cardStateListener, true);

		// With prizeVisible true and no animation, the ship and both reward visuals end up hidden
		// while obj is still bound.
		setPrizeVisible(model.state.get() == PirateCardState.revealed, false);

		// effects
		blastEffectTfx.stopAllEffects(true);
		splash1EffectTfx.stopAllEffects(true);
		splash2EffectTfx.stopAllEffects(true);
		splash3EffectTfx.stopAllEffects(true);

		// compute angle for shuffle animation
		shuffleStartAngle = (float) Math
				.toRadians(((firstShipStartShufleAngle - shuffleAngleStep
						* model.index) + 360) % 360);

		// Width and height act as semi-axes: x = centerX + width·cos(angle), y = centerY +
		// height·sin(angle).
		shuggleStartPosX = (rotationCenterX + rotationEllipseWidth
				* MathUtils
						.cos(shuffleStartAngle));

		shuffleStartPosY = (rotationCenterY + rotationEllipseHeight
				* MathUtils.sin(shuffleStartAngle));

	}

	@Override
	protected void onUnbind(PirateCard model) {
		// Removes the listener only if it is still registered, so a repeated unbind does not fail
		// on removal.
		if (model.state.getListeners().contains(cardStateListener)) {
			model.state.removeListener(cardStateListener);
		}

		cancelAllActions();
		super.onUnbind(model);
	}

	public void buttonObjClick() {
		model.onClick();
	}

	/**
	 * called if the event reward was applied
	 */
	public void onCardRewardClaimed() {
		// The reward is shown only when the card is still bound and revealed; otherwise the call
		// does nothing.
		if (model != null
				&& model.state.is(PirateCardState.revealed)) {
			setPrizeVisible(true, false);
		}
	}

	/**
	 * Always resets alphas, hides the rewards, rebinds obj, and restores z order and default
	 * position before choosing one of four cases.
	 */
	public void setPrizeVisible(boolean prizeVisible, boolean animate) {
		spineEffectActor.getColor().a = 1f;
		animationGroup.getColor().a = 1f;
		animationGroup.setVisible(false);

		fragmentIcon.getColor().a = 1f;
		fragmentIcon.setVisible(false);

		// obj is unbound every time and rebound only for non-fragment rewards, so a fragment
		// reward leaves obj empty.
		obj.unbindSafe();

		if (!model.isAmazingFragmentsReward()) {
			obj.bind(model.getObjInfo());
		}

		getView().setZIndex(defaultZ);
		getView().setPosition(defaultPosX, defaultPosY);

		// Animated reveal plays the ship's "action" clip and fades the matching reward in over 1
		// s; animated hide fades the idle ship in over 0.4 s.
		if (animate) {
			if (prizeVisible) {
				cardSpineRenderer.play("action");
				spineEffectActor.setVisible(true);

				if (model.isAmazingFragmentsReward()) {
					fragmentIcon.setVisible(true);
					fragmentIcon.getColor().a = 0;
					fragmentIcon.addAction(fadeIn(1f));

				} else {
					animationGroup.setVisible(true);
					animationGroup.getColor().a = 0;
					animationGroup.addAction(fadeIn(1f));
				}

			} else {
				fragmentIcon.setVisible(false);
				animationGroup.setVisible(false);
				spineEffectActor.getColor().a = 0;
				spineEffectActor.setVisible(true);
				cardSpineRenderer.play("idle");
				spineEffectActor.addAction(fadeIn(0.4f));
			}

		} else {
			if (prizeVisible) {
				cardSpineRenderer.play("idle");
				spineEffectActor.setVisible(false);
				fragmentIcon.setVisible(false);
				animationGroup.setVisible(false);
			} else {

				// setting as idle so it doesnt play whatever was played last time
				cardSpineRenderer.play("idle");

				// prizeVisible is false in this branch, so the ship is shown and the reward stays
				// hidden.
				spineEffectActor.setVisible(!prizeVisible);

				if (model.isAmazingFragmentsReward()) {
					fragmentIcon.setVisible(prizeVisible);
				} else {
					animationGroup.setVisible(prizeVisible);
				}

			}

		}
	}

	/**
	 * re/starts the respective shuffle animation sequence
	 */
	private void startShuffleAnimation(boolean isRevealStarting) {
		// Clearing first makes a restart replace any sequence still running instead of running
		// alongside it.
		cancelAllActions();

		SequenceAction action = Actions.sequence();

		// Coming from revealed the card slides down; otherwise the ship fades out; both take 2 s.
		action.addAction(isRevealStarting ? getDiveRevealedAction() : getDiveClosedAction());
		action.addAction(getExposedRewardsRiseAction());
		action.addAction(getExposedRewardsShuffleAction());
		action.addAction(getShipsRiseAction());
		action.addAction(getReadyForPickAction());

		getView().addAction(action);
	}

	/**
	 * hides the rewards and plays the ship fade out before the dive
	 */
	private Action getDiveClosedAction() {
		// These changes happen when the action is built, not when the sequence reaches it.
		animationGroup.setVisible(false);
		fragmentIcon.setVisible(false);
		spineEffectActor.setVisible(true);

		cardSpineRenderer.play("fadeOut");

		return delay(2.0f);
	}

	/**
	 * moves the ships down
	 */
	private Action getDiveRevealedAction() {

		// Waits 0.5 s, slides down by divePosOffset (100 units) over 1 s with swing easing, then
		// waits 0.5 s.
		return sequence(
				delay(0.5f),
				moveTo(defaultPosX, defaultPosY
						+ divePosOffset,
						1f,
						swing),

				delay(0.5f));
	}

	/**
	 * moves the rewards into the sky and wait until all rewards are up
	 */
	private Action getExposedRewardsRiseAction() {

		// The reward appears at the dived position, moves to its ellipse start in 0.65 s, then
		// holds for the configured expose time.
		return sequence(

				// hide ship
				run(new Runnable() {
					@Override
					public void run() {
						// the model may already be unbound at this point

						if (model != null) {
							spineEffectActor.setVisible(false);
						}
					}
				}),

				moveTo(defaultPosX, defaultPosY + divePosOffset),

				run(new Runnable() {
					@Override
					public void run() {

						// the model may already be unbound at this point
						if (model != null) {

							// Only one reward visual is shown: the fragment icon for fragment
							// rewards, otherwise the group holding obj.
							if (model.isAmazingFragmentsReward()) {
								fragmentIcon.setVisible(true);
								fragmentIcon.getColor().a = 1f;

							} else {
								animationGroup.setVisible(true);
								animationGroup.getColor().a = 1f;
							}

							obj.unbindSafe();
							obj.bind(model.getObjInfo());

							// Lifts the card above its neighbours while its reward is exposed;
							// getShipsRiseAction restores defaultZ.
							getView().setZIndex(shuffleOrderZ);
						}

					}
				}),

				// diagonal shuffle start move
				moveTo(shuggleStartPosX, shuffleStartPosY, 0.65f,
						pow2Out),

				delay(pirateEventInfo.rewardsExposeDuration));
	}

	/**
	 * moves the reward along the ellipse, dives it towards the middle and
	 * waits so that all rewards line up
	 */
	private Action getExposedRewardsShuffleAction() {

		// Example for index 0: start 150° ≈ 2.618 rad, travel to -6.283 is 8.901 rad, so the run
		// lasts 8.901 / 7.5 ≈ 1.187 s.
		float shipTravel = Math.abs(shuffleTargetAngle - shuffleStartAngle);

		float shuffleDuration = shipTravel / shuffleRotationSpeed;

		// follow the ellipse boundary
		MoveEllipse ellipseRotation = new MoveEllipse();
		ellipseRotation.setAxises(rotationEllipseWidth, rotationEllipseHeight);
		ellipseRotation.setCenter(rotationCenterX, rotationCenterY);
		ellipseRotation.setngles(shuffleStartAngle, shuffleTargetAngle);
		ellipseRotation.setDuration(shuffleDuration);

		// Ellipse time cancels out: run + 0.25 s dive + wait = 1.95 s + 0.1 s per index, so cards
		// line up one after another (index 0 ends at 1.95 s, index 1 at 2.05 s).
		float waitDelay = 1.7f - shuffleDuration + (model.index * 0.1f);

		return sequence(

				// shuggle
				ellipseRotation,

				// dive towards the middle
				moveBy(0, shuffleDiveOffset, 0.25f, pow3Out),

				// fire resource ready event
				run(new Runnable() {
					@Override
					public void run() {
						// Fires right after this card's dive, before the wait, so the game view is
						// told in index order.
						gameView.onResourceDive(PiratesCardView.this);
					}
				}),

				// wait to match all in line
				delay(waitDelay));
	}

	/**
	 * ships rise from the water into the final animation frame and wait until
	 * all ships are up
	 */
	private Action getShipsRiseAction() {
		// Hides the reward, shows the ship, restores z order, snaps the card back to its default
		// position and waits 0.5 s.
		return sequence(

				// cleanup of rewards before ship reappear
				run(new Runnable() {

					@Override
					public void run() {
						animationGroup.setVisible(false);
						fragmentIcon.setVisible(false);

						spineEffectActor.setVisible(true);

						// set back from front
						getView().setZIndex(defaultZ);

						// play the rise animation
						cardSpineRenderer.playAndLoop("fadeIn", "idle");
					}
				}),

				moveTo(defaultPosX, defaultPosY),

				delay(0.5f));
	}

	/**
	 * Ends every shuffle path, including a skipped one.
	 */
	private Action getReadyForPickAction() {

		return sequence(

				delay(0.15f),

				run(new Runnable() {
					@Override
					public void run() {
						if (model != null) {
							// The waiting case of the state listener then leaves the visuals alone
							// because the old state is shuffle.
							model.state.set(PirateCardState.waiting);
							model.cardGame.save();
						}
					}
				}));
	}

	/**
	 * 
	 * @return false if shuffle wasn't running
	 */
	public boolean skipShuffleAnimation() {
		// Only a bound card in shuffle state can be skipped.
		if (model != null
				&& model.state.is(PirateCardState.shuffle)) {
			cancelAllActions();

			// Resets position and z order and fades the idle ship in, then moves to waiting after
			// 0.15 s.
			setPrizeVisible(false, true);
			getView().addAction(getReadyForPickAction());
			return true;

		}

		return false;
	}

	/**
	 * Clears actions only on the view, the reward group and the fragment icon; actions on
	 * spineEffectActor keep running.
	 */
	public void cancelAllActions() {
		getView().clearActions();
		animationGroup.clearActions();
		fragmentIcon.clearActions();
	}

	/**
	 * Stops the blast and all three splash effects; onBind does the same on each bind.
	 */
	public void stopAllShipDestroyAnimation() {
		blastEffectTfx.stopAllEffects(true);

		splash1EffectTfx.stopAllEffects(true);
		splash2EffectTfx.stopAllEffects(true);
		splash3EffectTfx.stopAllEffects(true);
	}

	/*
	 * ---------- === Pick indicator region === ----------
	 */

	public void promptPickAnimation() {
	}

	/*
	 * ---------- === Listeners region === ----------
	 */

	private HolderListener<PirateCardState> cardStateListener = new HolderListener.Adapter<PirateCardState>() {

		@Override
		public void afterSet(HolderView<PirateCardState> holder,
				PirateCardState newState, PirateCardState oldState) {
			// A change from or to null, such as the first value or a clear, triggers no animation.
			if (newState != null && oldState != null) {
				switch (model.state.get()) {

					case revealed:

						// Drops any running shuffle so the destruction sequence is the only one on
						// the view.
						cancelAllActions();

						destroyAnimationDone = false;
						getView().addAction(
								sequence(
										delay(pirateEventInfo.shipDestructionDelay),
										run(new Runnable() {

											@Override
											public void run() {
												// Set before the event and the reveal so the
												// end-of-clip listener may hide the ship once its
												// "action" clip ends.
												destroyAnimationDone = true;
												model.cardGame
														.fireEvent(ZooEventType.pirateCardGameShipDestroyed, model);

												setPrizeVisible(true, true);

												blastEffectTfx.playEffect("ZooShipBlast", "ShipBlast1");

												// The three splashes start at 0.4, 0.5 and 0.7 s,
												// staggered after the blast.
												playWaterSplash(splash1EffectTfx, .4f);
												playWaterSplash(splash2EffectTfx, .5f);
												playWaterSplash(splash3EffectTfx, .7f);

											}

											void playWaterSplash(TfxActor tfxActor, float delay) {
												tfxActor.playEffect("ZSplash1", "Splash3", delay);
											}
										})));
						break;

					case waiting:
						// After intro or shuffle the running sequence owns the visuals, so nothing
						// is reset here.
						if (oldState == PirateCardState.intro
								|| oldState == PirateCardState.shuffle) {
							// wait for animation to finish
							break;
						}
						// Any other entry into waiting shows the idle ship with no reward.
						fragmentIcon.setVisible(false);
						animationGroup.setVisible(false);
						spineEffectActor.setVisible(true);
						cardSpineRenderer.play("idle");
						break;

					// Shows the ship with no reward, without animation.
					case intro:
						// make sure no rewards are visible.
						setPrizeVisible(false, false);
						break;

					case shuffle:
						// A shuffle straight after a reveal slides the card down instead of fading
						// the ship out.
						boolean isRevealStarting = oldState == PirateCardState.revealed;
						startShuffleAnimation(isRevealStarting);
						break;

					default:
						break;
				}
			}
		}
	};

	/**
	 * Runs on each change of the spine player's end-of-clip counter, and acts only for a positive
	 * count while a clip is playing and the view is bound.
	 */
	private HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> holder, MInt newEofValue, MInt oldEofValue) {
			if (!isBound()) {
				return;
			}

			if (!cardSpineRenderer.player.isPlaying() || newEofValue.getValue() <= 0) {
				return;
			}

			switch (model.state.get()) {
				case revealed:
					// Hides the ship after its destruction clip ends, leaving only the reward
					// shown.
					if (destroyAnimationDone) {
						spineEffectActor.setVisible(false);
					}
					break;

				case waiting:
					fragmentIcon.setVisible(false);
					animationGroup.setVisible(false);
					spineEffectActor.setVisible(true);
					// Keeps the idle ship looping after a one-shot clip ends in waiting state.
					cardSpineRenderer.loop("idle");
					break;

				case shuffle:
					// In a shuffle the ship is hidden once its fade-out ends, before the reward
					// rises.
					spineEffectActor.setVisible(false);
					break;

				default:
					break;
			}

		}
	};

}
