/*
 * Base view for a HUD side button bound to a HudButtonAbstractModel, combining a button, an
 * effects adapter, a timer label and a Spine background. onBind makes this view the model's
 * refresh listener, so model refreshes reach call() and then update(). It also starts an optional
 * bounce and adds a listener that swaps tap and idle clips. onUnbind undoes each of these steps.
 * onUpdate keeps the shine and attention effects in sync and restarts the background's
 * fadeIn/default clips when the skin changed or the player stopped. animateFadeIn and
 * animateFadeOut return clip durations that HudButtonsScrollAdapter uses to time row insertion and
 * removal.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MInt;

public abstract class HudButtonAbstractView extends ModelAwareGdxView<HudButtonAbstractModel<?>> implements Callable.CP<HudButtonAbstractModel<?>> {

	@Click
	@GdxButton
	public ButtonEx button;

	@Autowired
	@Bind
	public EffectButtonAdapter<HudButtonAbstractModel<?>> effects;

	@Autowired
	public SpineActor spineBg;

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;

	@Autowired
	public ZooViewApi zooViewApi;

	private InputListener tapListener;

	@Override
	public void init() {
		super.init();
		Group root = (Group)getView();
		// Only children take touches, so empty parts of the row don't swallow taps.
		root.setTouchable(Touchable.childrenOnly);
		button.setTransform(true);
		// Transforms are enabled so that scale actions render. The pivot sits at the root's right
		// edge and vertical middle, so the bounce grows from the right side.
		button.setOrigin(root.getWidth(), root.getHeight() / 2f);

		SpineClipSet clipSet = getClipSet();
		spineBg.setClipSet(clipSet);

	}

	public SpineClipSet getClipSet() {
		return zooViewApi.getMiscSpineClipSet("misc-rightButtons");
	}

	@Override
	public void onBind(HudButtonAbstractModel<?> model) {
		super.onBind(model);

		// The model calls call(this model), which triggers update(); onUnbind removes this link.
		model.setRefreshListener(this);
		timer.setVisible(true);
		// Blank until the binding fills in the next timer value.
		timer.setText("");
		if (model.bounce()) {
			// Runs forever: wait 3s, grow to 115% over 0.4s, then bounce back to 100% over 0.5s.
			// It is cleared in onUnbind.
			button.addAction(Actions.forever(Actions.sequence(Actions.delay(3f), Actions.scaleTo(1.15f, 1.15f, 0.4f, Interpolation.exp5), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut))));
		}

		// Tap animations are wired only when the Spine background is attached to a parent.
		if (spineBg.getParent() != null) {
			button.addListener(tapListener = new InputListener() {
				// Tracks whether the button is still pressed, so sliding back onto it replays the
				// tap clip.
				public boolean touching = false;

				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					playTap();
					touching = true;
					return true;
				};

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					touching = false;
				}

				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor toActor) {
					if (touching) {
						playTap();
					}
				};

				private void playTap() {
					// The skin is read from the model, so the clip is changed only while a model
					// is bound.
					if (isBound()) {
						String spineSkin = getModel().getSpineSkinName();
						spineBg.renderer.spineSkin = spineSkin;
						spineBg.playAndLoop(getTapAnimation(), getIdleAnimation());
					}
				}

				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					if (isBound()) {
						String spineSkin = getModel().getSpineSkinName();
						spineBg.renderer.spineSkin = spineSkin;
						// Leaving the button returns the background to the idle loop.
						spineBg.loop(getIdleAnimation());
					}
				}
			});
		}

	}

	public String getFadeInAnimation() {
		return "fadeIn";
	}

	public String getIdleAnimation() {
		return "default";
	}

	public String getTapAnimation() {
		return "tap";
	}

	@Override
	public void onUnbind(HudButtonAbstractModel<?> model) {
		// Stops the bounce started in onBind.
		button.clearActions();
		if (tapListener != null) {
			button.removeListener(tapListener);
			tapListener = null;
		}
		model.setRefreshListener(null);
		super.onUnbind(model);
		getView().clearActions();
		getView().remove();
		unbindSafe();
		spineBg.renderer.spineSkin = null;
		// The fade-out listener stays registered if the view is unbound before the fadeOut clip's
		// end counter changes, so it is removed here.
		if (spineBg.renderer.player.eofCounter.getListeners().contains(fadeOutClipListener)) {
			spineBg.renderer.player.eofCounter.removeListener(fadeOutClipListener);
		}

	}

	@Override
	public void call(HudButtonAbstractModel<?> p) {
		update();
	}

	@Override
	protected void onUpdate(HudButtonAbstractModel<?> model) {
		super.onUpdate(model);
		if (model != null) {
			if (model.showShining()) {
				effects.playEffect2();
			} else {
				effects.stopEffect2();
			}
			effects.showAttention(model.isAttentionVisible());
			String spineSkin = model.getSpineSkinName();
			boolean needRefresh;
			// A refresh is needed when the player is idle or the skin differs. For example, a
			// change from no skin to a named skin replays fadeIn and then loops default.
			if (!spineBg.renderer.player.isPlaying()) {
				needRefresh = true;
			} else {
				needRefresh = false;
			}
			if (StringHelper.isEmpty(spineSkin)) {
				if (!StringHelper.isEmpty(spineBg.renderer.spineSkin)) {
					needRefresh = true;
				}
			} else {
				if (!spineSkin.equals(spineBg.renderer.spineSkin)) {
					needRefresh = true;
				}
			}
			if (needRefresh) {
				spineBg.renderer.spineSkin = spineSkin;
				spineBg.playAndLoop(getFadeInAnimation(), getIdleAnimation());
			}
		}
	}

	public CharSequence getTimerText() {
		float timeLeftSec = model.getTimeLeftSec();
		// NaN means there is no timer, so the label shows empty text.
		return !Float.isNaN(timeLeftSec) ? zooViewApi.getTimeRounded(timeLeftSec, clearSB()) : "";
	}

	public void buttonClick() {
		model.clicked();
	}

	public float animateFadeIn() {
		String spineSkin = model.getSpineSkinName();
		// The same test as in onUpdate, written null-safe: replay only if the player has stopped
		// or the skin changed.
		if (!spineBg.renderer.player.isPlaying() || (spineSkin == null ? spineBg.renderer.spineSkin != null : !spineSkin.equals(spineBg.renderer.spineSkin))) {
			spineBg.renderer.spineSkin = spineSkin;
			spineBg.playAndLoop("fadeIn", "default");
		}
		// The duration is read from the clip set, so it is returned even when the clip was not
		// restarted.
		SpineClip fadeInClip = spineBg.renderer.clipSet.findClip("fadeIn");
		return fadeInClip.duration;
	}

	public float animateFadeOut() {
		String spineSkin = model.getSpineSkinName();
		// Effects are silenced before the background plays its exit clip.
		effects.stopEffect2();
		effects.showAttention(false);
		spineBg.renderer.spineSkin = spineSkin;
		spineBg.play("fadeOut");

		// Once the fadeOut clip's end counter changes, this listener stops the player so the clip
		// does not repeat.
		spineBg.renderer.player.eofCounter.addListener(fadeOutClipListener);

		SpineClip fadeOutClip = spineBg.renderer.clipSet.findClip("fadeOut");
		timer.setVisible(false);
		return fadeOutClip.duration;
	}

	/**
	 * A one-shot listener that removes itself on its first change.
	 */
	private HolderListener<MInt> fadeOutClipListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			spineBg.renderer.player.eofCounter.removeListener(this);
			spineBg.renderer.player.stop();
		}
	};
}
