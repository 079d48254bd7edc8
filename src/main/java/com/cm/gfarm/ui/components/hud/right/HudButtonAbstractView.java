/*
 * Base view for the right-side HUD buttons: a scalable button, a spine background (spineBg), a
 * timer label and an effects adapter all follow a HudButtonAbstractModel. On bind the view
 * registers itself as the model's refresh callback, so each refresh runs update and onUpdate,
 * which sync the shine and attention effects and restart the background clips only when needed.
 * animateFadeIn and animateFadeOut return clip durations to callers that sequence row animations.
 * onUnbind removes the actions, listeners and skin set up during binding, so a pooled view can be
 * bound again. Subclasses change the clip set or clip names through the overridable getters.
 */
package com.cm.gfarm.ui.components.hud.right;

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
import lorvario.context.annotations.BindEnabled;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MInt;

public abstract class HudButtonAbstractView extends ModelAwareGdxView<HudButtonAbstractModel<?>> implements Callable.CP<HudButtonAbstractModel<?>> {

    @Autowired
    @Bind
    public EffectButtonAdapter<HudButtonAbstractModel<?>> effects;

    /**
     * Enabled state follows the model's "enabled" value.
     */
    @GdxButton
    @Click
    @BindEnabled(@Bind("enabled"))
    public ButtonEx button;

    /**
     * Text comes from getTimerText, refreshed once a second.
     */
    @GdxLabel
    @Bind(updateInterval = 1f, transform = ".timerText")
    public Label timer;

    @Autowired
    public SpineActor spineBg;

    @Autowired
    public ZooViewApi zooViewApi;

    /** The height its layout gives it, which its row grows to as it is added and which it takes back as it leaves for the pool. */
    public float layoutHeight;

    /**
     * Kept so onUnbind removes exactly the listener its bind added.
     */
    private InputListener tapListener;

    @Override
    public void init() {
        super.init();

        Group group = (Group) getView();
        // Read once in init, before any row animation changes the height.
        layoutHeight = group.getHeight();
        group.setTouchable(Touchable.childrenOnly);

        // Transform lets the scale actions draw; the origin at the group's width, halfway up,
        // makes the bounce grow leftward from the right side.
        button.setTransform(true);
        button.setOrigin(group.getWidth(), group.getHeight() / 2);

        SpineClipSet clipSet = getClipSet();

        spineBg.setClipSet(clipSet);
    }

    public SpineClipSet getClipSet() {
        return zooViewApi.getMiscSpineClipSet("misc-rightButtons");
    }

    @Override
    public void onBind(HudButtonAbstractModel<?> model) {
        super.onBind(model);

        model.setRefreshListener(this);
        timer.setVisible(true);
        timer.setText("");

        // Each cycle waits 3 s, grows to 1.15 over 0.4 s and bounces back to 1 over 0.5 s, 3.9 s
        // in all, until onUnbind clears the button's actions.
        if (model.bounce()) {
            button.addAction(Actions.forever(Actions.sequence(
                    Actions.delay(3f),
                    Actions.scaleTo(1.15f, 1.15f, 0.4f, Interpolation.exp5),
                    Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut))));
        }

        // Tap clips are wired only when the background sits in the actor tree.
        if (spineBg.getParent() != null) {
            button.addListener(tapListener = new InputListener() {

                // Set while a press is held, so dragging back onto the button replays the tap.
                public boolean touching = false;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    playTap();
                    touching = true;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    touching = false;
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (touching) {
                        playTap();
                    }
                }

                // A button whose event ended keeps its view bound while the row shrinks under the
                // pointer, but its model is released and has no skin to give.
                private void playTap() {
                    if (isBound() && getModel().isBound()) {
                        String spineSkinName = getModel().getSpineSkinName();
                        spineBg.renderer.spineSkin = spineSkinName;
                        spineBg.playAndLoop(getTapAnimation(), getIdleAnimation());
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (isBound() && getModel().isBound()) {
                        String spineSkinName = getModel().getSpineSkinName();
                        spineBg.renderer.spineSkin = spineSkinName;
                        spineBg.loop(getIdleAnimation());
                    }
                }

            });
        }
    }

    public String getIdleAnimation() {
        // A disabled model idles on "disabled", an enabled one on "default".
        return !getModel().isEnabled() ? "disabled" : "default";
    }

    @Override
    public void onUnbind(HudButtonAbstractModel<?> model) {
        button.clearActions();
        if (tapListener != null) {
            button.removeListener(tapListener);
            tapListener = null;
        }

        model.setRefreshListener(null);
        super.onUnbind(model);

        getView().clearActions();
        // Unbinding also detaches the view from its parent, then gives it back the height that the
        // table shrank it to with a removed row: a view that a bind (a zoo switch) takes from the
        // pool gets no row animation to grow it.
        getView().remove();
        getView().setHeight(layoutHeight);

        unbindSafe();

        // With no skin left, the next onUpdate sees a changed skin for any non-empty model skin
        // and replays the fade-in.
        spineBg.renderer.spineSkin = null;

        // A fade-out that never reached its end still has its one-shot listener attached.
        if (spineBg.renderer.player.eofCounter.getListeners().contains(fadeOutClipListener)) {
            spineBg.renderer.player.eofCounter.removeListener(fadeOutClipListener);
        }
    }

    @Override
    public void call(HudButtonAbstractModel<?> model) {
        update();
    }

    @Override
    protected void onUpdate(HudButtonAbstractModel<?> model) {
        super.onUpdate(model);

        if (model == null) {
            return;
        }

        if (model.showShining()) {
            effects.playEffect2();
        } else {
            effects.stopEffect2();
        }
        effects.showAttention(model.isAttentionVisible());

        String spineSkinName = model.getSpineSkinName();

        boolean updatePlayer = true;
        boolean playing = spineBg.renderer.player.isPlaying();

        // restart only when the skin changed or nothing is playing
        if (StringHelper.isEmpty(spineSkinName)) {
            if (StringHelper.isEmpty(spineBg.renderer.spineSkin)) {
                updatePlayer = !playing;
            }
        } else {
            if (spineSkinName.equals(spineBg.renderer.spineSkin)) {
                updatePlayer = !playing;
            } else {
                updatePlayer = true;
            }
        }

        if (updatePlayer) {
            spineBg.renderer.spineSkin = spineSkinName;
            spineBg.playAndLoop(getFadeInAnimation(), getIdleAnimation());
        }
    }

    public CharSequence getTimerText() {
        float timeLeftSec = getModel().getTimeLeftSec();
        CharSequence timeRounded = null;
        // NaN time left means no timer, so the model's additional text is shown instead, or an
        // empty string if that is null too.
        if (!Float.isNaN(timeLeftSec)) {
            timeRounded = zooViewApi.getTimeRounded(timeLeftSec, clearSB());
        }
        if (timeRounded == null) {
            timeRounded = getModel().getAdditionalText();
        }
        if (timeRounded == null) {
            timeRounded = "";
        }
        return timeRounded;
    }

    public void buttonClick() {
        getModel().clicked();
    }

    public float animateFadeIn() {
        HudButtonAbstractModel<?> castedModel = getModel();
        String spineSkinName = castedModel.getSpineSkinName();

        // Expects a non-null model skin; the fade-in restarts only when the player is idle or
        // wears another skin, but the fade-in clip's duration is returned either way.
        if (!spineBg.renderer.player.isPlaying() || (!spineSkinName.equals(spineBg.renderer.spineSkin))) {
            spineBg.renderer.spineSkin = spineSkinName;
            spineBg.playAndLoop(getFadeInAnimation(), getIdleAnimation());
        }

        SpineClip fadeInAnim = spineBg.renderer.clipSet.findClip(getFadeInAnimation());
        return fadeInAnim.duration;
    }

    /**
     * One-shot: at the next clip end it unsubscribes itself and stops the player, so the
     * background stays stopped after the fade-out instead of looping.
     */
    private HolderListener<MInt> fadeOutClipListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newObject, MInt oldObject) {
            spineBg.renderer.player.eofCounter.removeListener(this);
            spineBg.renderer.player.stop();
        }
    };

    public float animateFadeOut() {
        HudButtonAbstractModel<?> castedModel = getModel();
        String spineSkinName = castedModel.getSpineSkinName();

        // Shine and attention stop and the timer is hidden, so only the background fades out.
        effects.stopEffect2();
        effects.showAttention(false);

        spineBg.renderer.spineSkin = spineSkinName;
        spineBg.play("fadeOut");

        spineBg.renderer.player.eofCounter.addListener(fadeOutClipListener);

        SpineClip fadeOutAnim = spineBg.renderer.clipSet.findClip(getFadeOutAnimation());
        timer.setVisible(false);
        return fadeOutAnim.duration;
    }

    /**
     * Hooks subclasses may override to use other clip names.
     */
    public String getFadeInAnimation() {
        return "fadeIn";
    }

    public String getFadeOutAnimation() {
        return "fadeOut";
    }

    public String getTapAnimation() {
        return "tap";
    }

}
