/*
 * Plays an event's cartoon as a sequence of Spine clips inside a closable dialog. Binding
 * subscribes to the model's cartoon value; each update loads the clip set named by it and starts
 * its first clip. A click on the cartoon or on the next button advances one clip, and once no clip
 * follows the model is passivated and the dialog hidden. Hiding the dialog in any other way
 * passivates the model as well.
 */
package com.cm.gfarm.ui.components.events.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.zoo.model.events.common.EventCartoon;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EventCartoonView extends ClosableView<EventCartoon> {

    // DECLARE
    @Autowired
    public SpineActor                       cartoon;
    @Click
    @GdxButton(dialogDefault = true)
    public Button nextButton;

    @Bind(bindVisible = true, value = "frameVisible")
    public Actor                            finalCartoonFrame;

    public Label                     debugInfo;

    // INJECT
    @Autowired
    public GdxContextGame                   game;
    // AUTO
    public SpineClipRenderer spine;

    @Override
    public void init() {
        super.init();
        // The frame ignores touches, while the cartoon itself takes clicks and acts as the next
        // button.
        finalCartoonFrame.setTouchable(Touchable.disabled);
        
        cartoon.setTouchable(Touchable.enabled);
        cartoon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nextButtonClick();
            }
        });
        
        // Cached renderer used by every later playback call, so init must run before any bind or
        // update.
        spine = cartoon.renderer;
    }

    @Override
    public void onBind(EventCartoon m) {
        super.onBind(m);

        registerUpdate(m.cartoon);
    }

    @Override
    public void onUnbind(EventCartoon m) {
        // Playback stops before the cartoon subscription is dropped and the base unbind runs.
        spine.spinePlayer.stop();
        unregisterUpdate(m.cartoon);
        super.onUnbind(m);
    }

    @Override
    public void onUpdate() {
        // Updates can arrive while no model is bound; then nothing plays.
        if (model == null) {
            return;
        }
        
        // A null value leaves current playback alone; each non-null value reloads the set, passing
        // the same string as both arguments, and restarts from the first clip.
        String skeleton = model.cartoon.get();
        if (skeleton != null) {
            
            // TODO lazy loading?
            cartoon.loadClipSet(skeleton, skeleton);
          
            // TODO maybe move to start update
            SpineClip nextClip = spine.getClipSet().getFirstClip();
            spine.play(nextClip); // then nextButtonClick () will play second(+) clip
            
            spine.player.eofAction.set(AbstractClipPlayer.EofAction.PAUSE);
            
            updateDebugInfo();
        }
    }
    
    public void nextButtonClick() {
        // playNext returns null when no clip follows, which ends the cartoon.
        SpineClip nextClip = spine.playNext();
        updateDebugInfo();
        if (nextClip == null) {
            // passivate, hide 
            model.passivate();
            hideParentDialog();
        }
    }

    void updateDebugInfo () {
        if (debugInfo != null) {
            // Cleared first so the label stays empty when no clip is loaded; otherwise it shows
            // e.g. set=<id>, clip=<id>, len=2.50.
            debugInfo.setText("");
            SpineClip clip = spine.player.getClip();
            if (clip != null) {
                SpineClipSet clipSet = clip.set;
                debugInfo.setText(fmt("set=%s, clip=%s, len=%.2f", clipSet.getId(), clip.getId(), clip.duration));
            }
            
        }
      
    }

    @Override
    public void onParentDialogStateChange(DialogView<EventCartoon, ?> dialog, DialogState state) {
        super.onParentDialogStateChange(dialog, state);
        // Covers the dialog closing by means other than running out of clips.
        if (state == DialogState.HIDING) {
            model.passivate();
        }
    }
}
