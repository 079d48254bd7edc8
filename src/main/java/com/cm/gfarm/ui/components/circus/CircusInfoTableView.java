/*
 * Shows a circus's status panel, with a state-dependent message, lamps lit only during SHOW, and a
 * rewards button that is disabled while BLOCKED. While bound to a Circus, it follows the circus
 * state through registerUpdate, and it follows the circus's current state task through the holder
 * listener. That listener moves the timer adapter onto each new task. Stars start a looping
 * staggered blink at init. The lamp animations are protected methods that build their own looping
 * actions, and the rewards button toggles the rewards dialog open or closed.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusState;
import com.cm.gfarm.ui.components.common.TaskTimeAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class CircusInfoTableView extends ModelAwareGdxView<Circus> implements HolderListener<SystemTimeTask> {
	/**
	 * Blink timings in seconds for the two looping animations; the full period is one whole cycle
	 * of the group, and the fade and light periods make up each actor's lit part of it.
	 */
	private static final float LAMPS_FULL_PERIOD = 3.5f;
	private static final float LAMP_FADE_IN_PERIOD = 0.3f;
	private static final float LAMP_FADE_OUT_PERIOD = 0.3f;
	private static final float LAMP_LIGHT_PERIOD = 0.4f;
	private static final float STARS_FULL_PERIOD = 4f;
	private static final float STAR_FADE_IN_PERIOD = 0.8f;
	private static final float STAR_FADE_OUT_PERIOD = 0.8f;
	private static final float STAR_LIGHT_PERIOD = 0.2f;

	@GdxLabel
	public Label circusInfoText;
	@Click
	@GdxButton
	public Button rewardsButton;

	@Autowired
	public ScreenApi screenApi;
	@Autowired
	public TaskTimeAdapter timer;
	@Autowired
	public ZooControllerManager zooControllerManager;
	
	/**
	 * Plain groups whose children are the blinking actors; animateStars reads the star children in
	 * init, so they must be in place by then.
	 */
	public final Group stars = new Group();
	public final Group lampsOn = new Group();

	@Override
	public void init() {
		super.init();
		animateStars();
	}

	@Override
	public void onBind(Circus model) {
		super.onBind(model);
		// The view listens to the task holder so that afterSet keeps the timer on whichever task
		// is current.
		model.stateTaskHolder.addListener(this, true);
		registerUpdate(model.state);
	}

	@Override
	public void onUnbind(Circus model) {
		super.onUnbind(model);
		// The listener is removed and the timer unbound here, so a task of a circus that is no
		// longer shown does not keep driving this view's timer.
		model.stateTaskHolder.removeListener(this);
		timer.unbindSafe();
		unregisterUpdate(model.state);
	}
	
	private void animateStars() {
		Array<Actor> actors = stars.getChildren();
		animateActors(actors, 1, STARS_FULL_PERIOD, STAR_FADE_IN_PERIOD, STAR_LIGHT_PERIOD, STAR_FADE_OUT_PERIOD);
	}
	
	protected void animateLampsRolling() {
		Array<Actor> actors = lampsOn.getChildren();
		animateActors(actors, 2, LAMPS_FULL_PERIOD, LAMP_FADE_IN_PERIOD, LAMP_LIGHT_PERIOD, LAMP_FADE_OUT_PERIOD);
	}
	
	/**
	 * Each lamp loops fade in, hold, fade out and pause, using random lengths of 0.1–0.7 s for the
	 * fades, up to 0.3 s for the hold and up to 0.1 s for the pause. The random values are drawn
	 * once when the actions are built, so each lamp repeats its own fixed rhythm.
	 */
	protected void animateLampsRandom() {
		Array<Actor> actors = lampsOn.getChildren();
		for (Actor actor: actors) {
			actor.clearActions();
			actor.addAction(Actions.forever(
					Actions.sequence(
							Actions.alpha(1f, (float)Math.random() * 0.6f + 0.1f, null),
							Actions.delay(LAMP_FADE_IN_PERIOD * (float)Math.random()),
							Actions.alpha(0f, (float)Math.random() * 0.6f + 0.1f, null),
							Actions.delay((float)Math.random() * 0.1f)
					)
			));
		}
	}
	
	/**
	 * Each actor blinks once per circle, which lasts fullCirclePeriod / numActorsInPhase, and
	 * start delays step by fullCirclePeriod / size. For lamps, 3.5 / 2 = 1.75 s per circle with
	 * 1.75 − 1.0 = 0.75 s idle; with 10 lamps the delays step by 0.35 s and reset after every 5
	 * actors, giving 0, 0.35, 0.7, 1.05, 1.4 twice.
	 */
	private void animateActors(Array<Actor> actors, final int numActorsInPhase, float fullCirclePeriod, float fadeInDuration, float lightDuration, float fadeOutDuration) {
		float phase;
		float circlePeriod = fullCirclePeriod / numActorsInPhase;
		float circleIdlePeriod = circlePeriod - fadeInDuration - lightDuration - fadeOutDuration;
		float phaseDelay = fullCirclePeriod / actors.size;
		phase = 0f;
		int phaseCounter = actors.size / numActorsInPhase;
		for (int i = 0; i < actors.size; i++) {
			Actor actor = actors.get(i);
			// Alpha starts at zero, so a delayed actor stays dark until its first fade-in.
			actor.getColor().a = 0f;
			SequenceAction blinkAction = Actions.sequence();
			if (phase == 0f) {
				actor.addAction(Actions.forever(blinkAction));
			} else {
				actor.addAction(Actions.sequence(
						Actions.delay(phase),
						Actions.forever(blinkAction)
				));
			}
			// The steps are added after the sequence has been wrapped in forever; it is the same
			// instance, so they still run.
			blinkAction.addAction(Actions.alpha(1f, fadeInDuration, null));
			blinkAction.addAction(Actions.delay(lightDuration));
			blinkAction.addAction(Actions.alpha(0f, fadeOutDuration, null));
			blinkAction.addAction(Actions.delay(circleIdlePeriod));
			phase += phaseDelay;
			// Once numActorsInPhase-sized groups have used up their delays, the phase restarts at
			// zero for the next group.
			int nextPhaseCounter = phaseCounter - 1;
			if (nextPhaseCounter == 0) {
				phaseCounter = actors.size / numActorsInPhase;
				phase = 0f;
			} else {
				phaseCounter = nextPhaseCounter;
			}
		}
	}
	
	@Override
	public void beforeSet(HolderView<SystemTimeTask> holder, SystemTimeTask newValue, SystemTimeTask oldValue) {
	}

	@Override
	public void afterSet(HolderView<SystemTimeTask> holder, SystemTimeTask newValue, SystemTimeTask oldValue) {
		// The timer is unbound from the old task before being bound to the new one; a null new
		// value leaves it unbound.
		if (oldValue != null) {
			timer.unbindSafe();
		}
		if (newValue != null) {
			timer.bind(newValue);
		}
	}
	
	/**
	 * This acts as a toggle: an open dialog whose view type is CircusRewardsView or one of its
	 * supertypes is closed, and the click returns without opening a new one.
	 */
	public void rewardsButtonClick() {
		Screen screen = screenApi.getScreen();
		if (screen != null) {
			for (int i = 0; i < screen.dialogViews.getSize(); i++) {
				DialogView<?, ?> anotherDialogView = screen.dialogViews.get(i);
				if (anotherDialogView.viewType.isAssignableFrom(CircusRewardsView.class)) {
					anotherDialogView.close();
					return;
				}
			}
		}
		zooControllerManager.dialogs.showDialog(getModel(), CircusRewardsView.class);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// Everything is reset to lamps hidden and button disabled first, so an unbound view shows
		// these defaults.
		lampsOn.setVisible(false);
		rewardsButton.setDisabled(true);
		if (isBound()) {
			CircusState state = model.state.get();
			circusInfoText.setText(getComponentMessage("circusInfoText", state));
			if (state == CircusState.SHOW) {
				lampsOn.setVisible(true);
			}
			rewardsButton.setDisabled(state == CircusState.BLOCKED);
		}
	}

}
