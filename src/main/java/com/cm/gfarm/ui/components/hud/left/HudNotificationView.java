/*
 * Shows one HUD notification as a button whose spine actor plays clips from a set chosen by the
 * notification's style and wears the skin named by its type. Binding loads that clip set, starts
 * the fade-in and subscribes to the player's eofCounter, and unbinding undoes these steps and
 * stops the player. Each rise of that counter reaches afterSet, which plays an attention clip once
 * the randomized attentionTime has passed, or hides the row after a fade-out. Every clip change
 * goes through playAndLoop, which reapplies the skin and reports how long the current clip lasts.
 */
package com.cm.gfarm.ui.components.hud.left;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotificationType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class HudNotificationView extends ModelAwareGdxView<HudNotification> implements HolderListener<MInt> {

    /**
     * Game time after which the next "attention" clip may play; set on bind and after each
     * attention, and reset to 0 on unbind.
     */
    float attentionTime;

    @GdxButton
    @Click
    public Button button;

    /**
     * The model's text, the word of its type, which tells the rows apart.
     */
    @GdxLabel
    @Bind("text")
    public LabelEx text;

    @Autowired
    public SpineActor spine;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public Actor getView() {
        return button;
    }

    @Override
    public void init() {
        super.init();

        spine.align = null;

        // Pressing plays "tap" once with no loop queued, and returning true keeps the press so
        // later events of that touch reach this listener; leaving the button goes back to looping
        // "default".
        button.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                playAndLoop("tap", null);
                return true;
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                playAndLoop(null, "default");
            }

        });
    }

    void selectSkin(HudNotificationType notificationType) {
        String skinName = notificationType.name();
        SpineClipPlayer player = spine.renderer.player;
        player.state.setSkin(skinName);
    }

    @Override
    public void onBind(HudNotification model) {
        super.onBind(model);

        // The set name joins "misc-" with the style's enum name and is looked up through
        // zooViewApi.
        String clipSetName = "misc-" + model.type.style.name();
        SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet(clipSetName);
        spine.align = null;
        spine.setClipSet(clipSet);

        // Drops actions left on the button from its earlier use before the new model's clips
        // start.
        button.clearActions();

        playAndLoop("fadeIn", "default");
        spine.renderer.player.seekToEnd();

        playAndLoop("fadeIn", "default");
        attentionTime = calculateNextAttentionTime();
        SpineClipPlayer clipPlayer = spine.renderer.player;
        // From here on, every change of the player's end-of-clip counter calls afterSet on this
        // view.
        clipPlayer.eofCounter.addListener(this);
    }

    @Override
    public void onUnbind(HudNotification model) {
        attentionTime = 0;
        SpineClipPlayer clipPlayer = spine.renderer.player;
        clipPlayer.eofCounter.removeListener(this);

        spine.renderer.player.stop();
        spine.setClipSet(null);

        super.onUnbind(model);
    }

    /**
     * Both fades return the started clip's duration, or 0 if unbound or nothing plays, so callers
     * can wait that long; the fade-out has no loop after it.
     */
    public float animateFadeIn() {
        return playAndLoop("fadeIn", "default");
    }

    public float animateFadeOut() {
        return playAndLoop("fadeOut", null);
    }

    public void buttonClick() {
        if (!isBound()) {
            return;
        }
        playAndLoop(null, "default");

        // The model's click may hand back a script batch, which runs against the zoo of the
        // model's parent; null means there is nothing to run.
        ScriptBatch scriptBatch = model.click();
        if (scriptBatch != null) {
            zooViewApi.executeScript(model.parent.zoo, scriptBatch);
        }
    }

    /**
     * A null second name plays the first once, a null first name loops the second, and two names
     * play the first and then loop the second; the type's skin is set after the clip starts, and
     * the result is the duration of the clip the player reports as current.
     */
    private float playAndLoop(String track0Name, String track1Name) {
        if (!isBound()) {
            return 0;
        }
        if (track1Name == null) {
            spine.play(track0Name);
            selectSkin(model.type);
        } else if (track0Name == null) {
            spine.loop(track1Name);
            selectSkin(model.type);
        } else {
            spine.playAndLoop(track0Name, track1Name);
            selectSkin(model.type);
        }
        if (spine.renderer.player.isPlaying()) {
            SpineClip clip = spine.renderer.player.getClip();
            return clip.duration;
        }
        return 0;
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newObject, MInt oldObject) {
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newObject, MInt oldObject) {
        SpineClip clip = spine.renderer.player.getClip();
        // Acts only when both values are present and the counter value rises.
        if (clip != null && oldObject != null && newObject != null && newObject.getValue() > oldObject.getValue()) {
            // Example: attentionTime is 40 and a "default" loop ends at game time 42, so a new
            // time is drawn from 42 and "attention" plays before "default" loops again; an end at
            // 38 changes nothing.
            if (clip.id.startsWith("default")) {
                if (game.time.getTime() > attentionTime) {
                    attentionTime = calculateNextAttentionTime();
                    playAndLoop("attention", "default");
                }
            } else if (clip.id.startsWith("fadeOut")) {
                getView().setVisible(false);
            }
        }
    }

    public float calculateNextAttentionTime() {
        // Example: at game time 100 with a random draw of 15, the next attention is due after 115.
        return game.time.getTime() + randomizer.randomFloat(zooViewApi.info.hudNotificationAttentionInterval);
    }

}
