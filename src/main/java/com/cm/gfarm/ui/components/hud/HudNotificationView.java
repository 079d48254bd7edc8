/*
 * View for a HUD notification, made of a button with a localized text label, an effects adapter
 * and a Spine actor. The notification style picks the Spine clip set and the notification type
 * picks the skin. Clips are driven through playAndLoop, which plays, loops or plays-then-loops and
 * reapplies the type skin each time. The view listens to the player's end-of-clip counter. Each
 * increase during the default loop may play an attention clip once a randomized game-time deadline
 * has passed, and the end of fadeOut hides the view.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotificationType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class HudNotificationView extends ModelAwareGdxView<HudNotification> implements HolderListener<MInt> {
	@Autowired
	public ZooControllerManager controller;

	@Click
	@GdxButton
	public Button button;

	/**
	 * Captured in init and restored on each bind together with the original view size, so a reused
	 * view starts from its layout position.
	 */
	private float buttonInitialX;

	/**
	 * The game time after which the next attention clip may play; it is reset to 0 on unbind.
	 */
	private float attentionTime;

	@GdxLabel
	public LabelEx text;

	@Autowired
	@Bind
	public EffectButtonAdapter<HudNotification> effects;

	@Autowired
	public SpineActor spine;

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public ZooViewApi zooViewApi;

	@Info
	public ZooViewInfo zooViewInfo;

	private float originalWidth;
	private float originalHeight;

	@Override
	public void init() {
		super.init();
		buttonInitialX = button.getX();
		originalWidth = getView().getWidth();
		originalHeight = getView().getHeight();
		button.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Plays tap once with no loop, taking the play-only branch of playAndLoop.
				playAndLoop("tap", null);
				return true;
			};

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				// With no play clip, playAndLoop just loops default.
				playAndLoop(null, "default");
			}
		});
		// The effect animation is mirrored horizontally.
		effects.effectActor.renderer.flipHorizontal();
	}

	void selectSkin(HudNotificationType hudNotificationType) {
		assert hudNotificationType != null;
		String name = hudNotificationType.name();
		spine.renderer.player.state.setSkin(name);
	}

	@Override
	public void onBind(HudNotification model) {
		super.onBind(model);
		// The clip set name is "misc-" followed by the style name.
		String spineName = "misc-" + model.type.style.name();
		SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet(spineName);
		spine.align = null;
		spine.setClipSet(clipSet);
		button.setPosition(buttonInitialX, button.getY());
		getView().setSize(originalWidth, originalHeight);
		button.clearActions();

		text.setText(localApi.getMessage(HudNotification.class.getSimpleName(), model.type.name(), "text"));
		text.clearActions();
		// The text starts fully transparent and fades in over 0.7s.
		text.addAction(Act.sequence(Act.alpha(0, 0), Act.fadeIn(0.7f)));

		playAndLoop("fadeIn", "default");
		spine.renderer.player.seekToEnd();
		playAndLoop("fadeIn", "default");
		// Sets the first attention deadline, counted from the time of binding.
		attentionTime = calculateNextAttentionTime();

		// This view is registered as the end-of-clip listener for the whole binding and is removed
		// in onUnbind.
		spine.renderer.player.eofCounter.addListener(this);
		// This extra effect plays only on the Cn platform, and only for FILMMAKER_VIDEO_AVAILABLE
		// notifications.
		if (ZooPlatform.isCn() && model.type == HudNotificationType.FILMMAKER_VIDEO_AVAILABLE) {
			effects.playEffect(true);
			effects.playEffect2();
		}
	}

	@Override
	public void onUnbind(HudNotification model) {
		text.clearActions();
		// Leaves the text transparent so a reused view doesn't flash old text.
		text.getColor().a = 0f;
		effects.playEffect(false);
		effects.stopEffect2();
		attentionTime = 0f;

		spine.renderer.player.eofCounter.removeListener(this);
		spine.renderer.player.stop();
		spine.setClipSet(null);
		super.onUnbind(model);
	}

	public float animateFadeIn() {
		return playAndLoop("fadeIn", "default");
	}

	public float animateFadeOut() {
		// Plays fadeOut with no loop; afterSet hides the view when the clip ends.
		return playAndLoop("fadeOut", null);
	}

	public void buttonClick() {
		if (isBound()) {
			playAndLoop(null, "default");
			// A click may return a script, which is run against the zoo of the model's parent.
			ScriptBatch goToScript = model.click();
			if (goToScript != null) {
				zooViewApi.executeScript(model.parent.zoo, goToScript);
			}
		}
	}

	private float playAndLoop(String playClipPrefix, String loopClipPrefix) {
		float f;
		// Without a model there is no skin to apply, so nothing plays and the duration is 0.
		if (!isBound()) {
			f = 0f;
		} else {
			if (loopClipPrefix == null) {
				spine.play(playClipPrefix);
				selectSkin(model.type);
			} else {
				if (playClipPrefix == null) {
					spine.loop(loopClipPrefix);
					selectSkin(model.type);
				} else {
					spine.playAndLoop(playClipPrefix, loopClipPrefix);
					selectSkin(model.type);
				}
			}
			// Returns the duration of the current clip, or 0 when the player isn't playing.
			f = spine.renderer.player.isPlaying() ? spine.renderer.player.getClip().duration : 0;
		}
		return f;

	}

	@Override
	public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
	}

	@Override
	public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
		SpineClip clip = spine.renderer.player.getClip();
		// Reacts only to increases of the end-of-clip counter while a clip is set.
		if (clip != null && oldValue != null && newValue != null && newValue.getValue() > oldValue.getValue()) {
			if (clip.id.startsWith("default")) {
				// Example: with a deadline of 12.0 and a game time of 12.5, the attention clip
				// plays, default loops again and a new deadline is drawn.
				if (game.time.getTime() > attentionTime) {
					attentionTime = calculateNextAttentionTime();
					playAndLoop("attention", "default");
				}
			} else {
				if (clip.id.startsWith("fadeOut")) {
					getView().setVisible(false);
				}
			}
		}
	}

	public float calculateNextAttentionTime() {
		// The deadline is the current game time plus a random value from randomFloat applied to
		// hudNotificationAttentionInterval.
		return game.time.getTime() + randomizer.randomFloat(zooViewInfo.hudNotificationAttentionInterval);
	}

}
