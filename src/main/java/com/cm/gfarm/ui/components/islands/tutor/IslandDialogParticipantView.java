/*
 * Shows one dialog participant: a visitor's Spine actor, a speech label and a bubble corner. When
 * text arrives, the visitor's speech animation loops. A listener on the player's clip-end counter
 * then switches back to idle once as many clip ends have passed as the label has lines. The
 * visibility and text bindings both set the corner, so it shows only while the participant is
 * visible and has text.
 */
package com.cm.gfarm.ui.components.islands.tutor;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.events.common.dialog.DialogParticipant;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class IslandDialogParticipantView extends ModelAwareGdxView<DialogParticipant> {

    @Autowired
    @Bind("actor")
    public ObjView actor;

    SpineClipPlayer player;
    SpineClipRenderer spine;

    @GdxLabel
    public Label text;

    public Image corner = new Image();

    /**
     * Fires each time the player's end-of-clip counter is set, that is, once per finished loop.
     */
    final HolderListener<MInt> clipEofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            onClipEof();
        }
    };

    /**
     * Counter value at which to return to idle; -1 means no switch is pending.
     */
    int idleOnEof = -1;

    public void init() {
        super.init();
        text.setTouchable(Touchable.disabled);
        corner.setTouchable(Touchable.disabled);
        actor.actor.setTouchable(Touchable.disabled);
        spine = actor.spineClipRenderer.get();
        player = spine.player;
        player.eofCounter.addListener(clipEofListener);
    }

    void onClipEof() {
        if (model != null) {
            int n = player.eofCounter.getInt();

            if (log.isDebugEnabled()) {
                VisitorInfo visitorInfo = model.actor;

                if (visitorInfo != null) {
                    SpineClip clip = player.getModel();
                    log.debug("visitor=%s, clip=%s, eofs=%d, idleOnEof=%d", visitorInfo.id, clip.getId(), n, idleOnEof);
                }
            }

            // If the counter is 5 when three-line text arrives, idleOnEof becomes 8 and idle plays
            // at the eighth end. Later ends call playClip(false) again, which does nothing once
            // the idle clip is current.
            if (idleOnEof != -1 && n >= idleOnEof) {
                playClip(false);
            }
        }

    }

    public void setScale(float s) {
        actor.customScale = s;
    }

    protected void onBind(DialogParticipant model) {
        super.onBind(model);
        setScale(model.scale);
    }

    @BindMethodHolder(@Bind("visible"))
    public void onVisibleChange() {
        boolean show = model.visible.getBoolean();
        actor.setVisible(show);
        String text = model.text.get();
        corner.setVisible(show && text != null);
    }

    @BindMethodHolder(@Bind("text"))
    public void onTextChange() {
        String txt = model.text.get();
        this.text.setText(txt);
        boolean speech = txt != null;
        playClip(speech);
        if (speech) {
            this.text.validate();
            // validate lays out the new text first, so the glyph runs counted here match it.
            int textLines = this.text.getGlyphLayout().runs.size;
            idleOnEof = player.eofCounter.getInt() + textLines;
        } else {
            idleOnEof = -1;
        }
        corner.setVisible(speech && model.visible.getBoolean());
    }

    void playClip(boolean speech) {
        if (model != null && model.actor != null) {
            VisitorInfo visitorInfo = model.actor;

            String speechAnimation = speech ? visitorInfo.speechAnimation : visitorInfo.idleAnimation;
            if (log.isDebugEnabled()) {
                log.debug("%s:%s", visitorInfo.id, speechAnimation);
            }

            // Rebinding only when the visitor changes keeps the current clip from being reset.
            if (actor.getModel() != visitorInfo) {
                actor.bind(visitorInfo);
            }

            SpineClip currentClip = player.getModel();
            String currentClipId = currentClip.getId();
            // Looping only a different clip stops repeated text changes from restarting the same
            // animation.
            if (!speechAnimation.equals(currentClipId)) {
                spine.loop(speechAnimation);
            }
        }
    }

}
