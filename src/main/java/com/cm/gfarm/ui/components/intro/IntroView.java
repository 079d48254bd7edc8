/*
 * Runs the intro dialog. A tap on the spine actor, or the back key, asks the Intro model to
 * advance. Each change of currentSlide then plays a spine clip, shows the slide text in one of
 * four text adapters and starts the slide's sound. Sounds are faded out through a short-lived
 * actor whose scale is copied into the volume on every frame. When the view is unbound, every
 * slide's sound is disposed.
 */
package com.cm.gfarm.ui.components.intro;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zoo.model.intro.Intro;
import com.cm.gfarm.api.zoo.model.intro.IntroSlideInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.audio.model.SoundPlay;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;

@Layout
public class IntroView extends ModelAwareGdxView<Intro> implements Callable.CR<Boolean> {

    @GdxButton
    @Click
    public Button cancelButton;
    @GdxButton
    @Click
    public Button okButton;

    public SpineActor introSpineEff;

    @Autowired
    public ZooViewApi zooViewApi;
    @Autowired
    public AudioApi audioApi;

    public void okButtonClick() {
        model.slideOk();
    }

    public void cancelButtonClick() {
        model.slideCancel();
    }

    /**
     * Four text slots are available; bindText picks the one matching each slide's textPos.
     */
    @Autowired
    public IntroTextAdapter left;

    @Autowired
    public IntroTextAdapter right;
    @Autowired
    public IntroTextAdapter message7;
    @Autowired
    public IntroTextAdapter message8;

    @Override
    public void init() {
        super.init();
        // The spine actor is made touchable so that its click listener receives taps; each tap
        // goes through nextSlide.
        introSpineEff.setTouchable(Touchable.enabled);
        introSpineEff.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
               nextSlide();
            }
        });
    }

    @Override
    protected void onUnbind(Intro m) {
        // Every slide's sound is disposed here, not only the one that played; slides without a
        // sound are skipped.
        for (IntroSlideInfo slideInfo : m.introSlides) {
            if (slideInfo.sound != null)
                audioApi.disposeSound(slideInfo.sound);
        }
        super.onUnbind(m);
    }

    void nextSlide() {
        SpineClip prevClip = introSpineEff.renderer.player.getClip();
        // transition clips have ids containing "-", ignore clicks while they play
        if (prevClip != null) {
            if (prevClip.getId().contains("-")) {
                return;
            }
        }
        // Only a clip id without "-", or no clip at all, lets the click reach the model.
        model.clicked();
    }

    SoundPlay soundPlay;

    @BindMethodHolder(
        @Bind("currentSlide")
    )
    public void onCurrentSlideChange() {
        // The previous slide's sound starts fading at once (delay 0) and reaches silence after one
        // second.
        if(soundPlay != null) {
            fadeOut(soundPlay, 0f);
            soundPlay = null;
        }
        IntroSlideInfo csi = model.currentSlide.get();
        if (csi != null) {
            playClip(csi);
            bindText(csi);

            if (csi.sound != null) {
                soundPlay = audioApi.playSoundResult(csi.sound);
                if (log.isDebugEnabled() && soundPlay != null) {
                    log.debug("playSoundResult, %s-%d", csi.sound, soundPlay.id);
                }

                // A soundDuration of 0 lets the sound play out. For example, a value of 3 starts
                // the fade at 3 s and reaches zero volume at 4 s.
                if (csi.soundDuration != 0 && soundPlay != null) {
                    fadeOut(soundPlay, csi.soundDuration);
                }
            }
        }
    }

    void fadeOut(final SoundPlay sp, float delay) {
        if(sp.info == null) {
            out(1);
        }
        log.debugMethod("sp", sp.info.id,
                        "delay", delay);
        // actor scale is animated and used as the sound volume
        Actor a = new Actor() {
            @Override
            public void act(float delta) {
                super.act(delta);
                float v = getScaleX();
                sp.sound.setVolume(sp.id, v);
            }
        };

        // A new Actor has scale 1, so the volume starts at full, drops linearly to 0 over one
        // second after the delay, and the actor then removes itself.
        a.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(0, 0, 1), Actions.removeActor()));
        ((Group) getView()).addActor(a);
    }

    void playClip(IntroSlideInfo slide) {
        IntroSlideInfo p = model.prevSlide;
        // A transition clip is named "previous-next", or "-next" when there is no previous slide.
        // For example, animations a then b give the id "a-b".
        String clipId = (p != null ? "" + p.animation : "") + "-" + slide.animation;

        SpineClipSet clipSet = introSpineEff.renderer.getClipSet();
        SpineClip clip = clipSet.findClip(clipId);

        // If a transition clip exists, it plays once and then the slide's own animation loops.
        // Otherwise that animation loops at once. Because of the "-", nextSlide ignores taps while
        // the transition plays.
        if (clip != null) {
            if (log.isDebugEnabled()) {
                log.debug("playAndLoop: %s, %s", clipId, slide.animation);
            }
            introSpineEff.playAndLoop(clipId, slide.animation);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("loop: %s", slide.animation);
            }
            introSpineEff.loop(slide.animation);
        }
    }

    void bindText(IntroSlideInfo slide) {
        // All four slots are unbound first, so at most one text box shows a slide.
        unbindText(left);
        unbindText(right);
        unbindText(message7);
        unbindText(message8);

        if (slide.textPos != null) {
            IntroTextAdapter v = null;
            switch (slide.textPos) {
                case left:
                    v = left;
                    break;
                case right:
                    v = right;
                    break;
                case message7:
                    v = message7;
                    break;
                case message8:
                    v = message8;
                    break;
            }
            // v stays null when textPos matches no case, and then no text is shown.
            if (v != null) {
                v.bind(slide);
            }
        }
    }

    void unbindText(IntroTextAdapter ta) {
        ta.unbindSafe();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Intro, ?> dialogView, DialogState state) {
        // Back and outside clicks no longer close the dialog. Back instead goes to call(), which
        // advances the slide and returns true.
        dialogView.hideOnBack = false;
        dialogView.hideOnClickOutside = false;
        dialogView.backHandler = this;
    }

    @Override
    public Boolean call() {
        nextSlide();
        return true;
    }

}
