/*
 * Plays a bubble's Spine animation through the BubbleState values for a bound BubbleInfo model.
 * setBubbleState stops the current clip and starts the clip for the new state, falling back to
 * idle when a fadeIn or attention clip is absent. afterSet reacts to each increase of the player's
 * eofCounter to move between states and notify the BubbleCallback. update runs on the Time given
 * to setTime: it counts idle time for idle clips without duration and eases the scale toward its
 * target. getFadeOutClipRenderer copies the fade-out onto a separate renderer, and hitTest and
 * calculateBoundingPolygon share one static polygon and point.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.spine.SpineClipState;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Polygon;

public class BubbleRendererAdapter extends BindableImpl<BubbleInfo> implements Poolable, Time.Listener, HolderListener<MInt> {
    
    /**
     * Shared by all instances: every hitTest or calculateBoundingPolygon call overwrites them, so
     * a returned polygon holds only until the next such call on any adapter.
     */
    private static final PointFloat PT = new PointFloat();
    private static final Polygon reusablePolygon = new Polygon();

    public SpineClipSet spineClipSet;

    @Autowired
    public SpineApi spineApi;

    @Autowired
    public SpineClipRenderer spineRenderer;    
    
    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Told when the fade in and the fade out end; cleared on unbind and reset.
     */
    BubbleCallback bubbleCallback;
    
    /**
     * Current multiplier on top of model.scale; update moves it toward targetScale by
     * scaleChangeSpeed per unit of frame time.
     */
    private float scale;
    private float targetScale;
    private float scaleChangeSpeed;
    
    private BubbleState bubbleState = BubbleState.none;
    
    /**
     * Idle time counted toward attentionDelay.
     * update() only adds frame time to it while it is not negative.
     */
    private float idleAccumulatedDuration;    
    /**
     * Clock handed to every player loop and driving update; set through setTime, so it should be
     * set before a state with a clip is entered.
     */
    private Time time;
    
    /**
     * When true, hitTest answers true during fadeOut and calculateBoundingPolygon still returns a
     * polygon.
     */
    public boolean hitAllowedDuringFadeOut = false;
    
    @Override
    public void onBind(BubbleInfo model) {
        // Per-bind values are reset first because pooled instances are reused; -1 keeps update
        // from counting idle time until an idle clip without duration starts.
        scale = 1;
        targetScale = 1;
        idleAccumulatedDuration = -1;
        hitAllowedDuringFadeOut = false;
        
        super.onBind(model);
        
        // The start methods call findClip on this set, so it must be in place before any state
        // change.
        spineClipSet = zooViewApi.getBubbleSpineClipSet(model.spine);
        
        spineRenderer.spineSkin = model.spineSkin;
        spineRenderer.clipSet = spineClipSet;
        // Base scale from the model; update later multiplies it by scale.
        spineRenderer.postTransform.setToScale(model.scale);
        spineRenderer.hidden = false;
        spineRenderer.keepOriginalColour = true;
        setBubbleState(BubbleState.none);
    }
    
    @Override
    public void onUnbind(BubbleInfo model) {
        // Stopping first detaches this adapter from the eofCounter before the renderer is reset.
        setBubbleState(BubbleState.none);
        spineRenderer.reset();
        spineClipSet = null;
        bubbleCallback = null;
        super.onUnbind(model);
        // Detaches from the clock so update stops firing for an unbound adapter.
        if (time != null) {
            time.removeListener(this);
            time = null;
        }
        spineRenderer.reset();
        spineRenderer.clipSet = null;
    }

    public void setBubbleCallback(BubbleCallback bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    /**
     * Applied gradually over later update calls; a speed of 0 makes the next update snap straight
     * to the target.
     */
    public void setScale(float targetScale, float scaleChangeSpeed) {
        this.targetScale = targetScale;
        this.scaleChangeSpeed = scaleChangeSpeed;
    }

    /**
     * Moves the update listener from the previous clock to the new one; null only detaches.
     */
    public void setTime(Time time) {
        if (this.time != null) {
            this.time.removeListener(this);
        }
        this.time = time;
        if (time != null) {
            time.addListener(this);
        }
    }

    public BubbleState getBubbleState() {
        return bubbleState;
    }

    /**
     * Asking for the current state does nothing, so repeated fadeOut calls don't restart the clip.
     * The state reached can differ from the request: a missing fadeIn or attention clip ends in
     * idle, and a missing idle clip, or a fadeOut with neither fadeOut nor fadeIn set, leaves
     * none.
     */
    public void setBubbleState(BubbleState bubbleState) {
        if (bubbleState != this.bubbleState) {
            stopAnimation();
            switch (bubbleState) {
                case fadeIn: startFadeInAnimation(); break;
                case idle: startIdleAnimation(); break;
                case attention: startAttentionAnimation(); break;
                case fadeOut: startFadeOutAnimation(); break;
                default: break;
            }
            
            // The skin is set again because the player has just been given a new clip.
            if (spineRenderer.player.state != null) { // state may be null, skip setting skin in this case
                spineRenderer.player.state.setSkin(model.spineSkin);
            }
        }
    }
    
    /**
     * The state-specific stop removes the eofCounter listener before the player is reset, and the
     * state drops to none so the next start begins clean.
     */
    public void stopAnimation() {
        switch (bubbleState) {
            case fadeIn: stopFadeInAnimation(); break;
            case idle: stopIdleAnimation(); break;
            case attention: stopAttentionAnimation(); break;
            case fadeOut: stopFadeOutAnimation(); break;
            default: break;
        }
        spineRenderer.player.reset();
        bubbleState = BubbleState.none;
    }

    private void startFadeInAnimation() {
        if (model.fadeIn != null) {
            SpineClip clip = spineClipSet.findClip(model.fadeIn);
            if (clip != null) {
                // Played as a loop, so its end is seen through an eofCounter increase in afterSet
                // rather than the player stopping.
                spineRenderer.player.loop(time, clip);
                spineRenderer.player.eofCounter.addListener(this);
                bubbleState = BubbleState.fadeIn;
            }
            else {
                startIdleAnimation();
            }
        }
        else {
            startIdleAnimation();
        }
    }
    
    private void stopFadeInAnimation() {
        spineRenderer.player.eofCounter.removeListener(this);
        spineRenderer.player.stop();
    }
    
    /**
     * Idle time counts toward attention in one of two ways when attentionDelay is positive: per
     * clip end in afterSet for a clip with duration, or per frame in update from 0 for one
     * without. If attentionDelay is 0 or less, the value stays -1 and attention never starts.
     */
    private void startIdleAnimation() {
        SpineClip clip = spineClipSet.findClip(model.idle);
        idleAccumulatedDuration = -1;
        if (clip != null) {
            spineRenderer.player.loop(time, clip);
            bubbleState = BubbleState.idle;
            if (model.attentionDelay > 0) {
                if (clip.duration > 0) {
                    spineRenderer.player.eofCounter.addListener(this);
                }
                else {
                    idleAccumulatedDuration = 0;
                }
            }
        }
    }
    
    /**
     * Mirrors the condition in startIdleAnimation, so the listener is removed only when it was
     * added, judged by the clip now playing.
     */
    private void stopIdleAnimation() {
        if (model.attentionDelay > 0) {
            if (spineRenderer.player.getClip().duration > 0) {
                spineRenderer.player.eofCounter.removeListener(this);
            }
        }
        spineRenderer.player.stop();
    }
    
    /**
     * Attention plays once through, then afterSet returns to idle, which restarts the idle count.
     */
    private void startAttentionAnimation() {
        if (model.attention != null) {
            SpineClip clip = spineClipSet.findClip(model.attention);
            if (clip != null) {
                spineRenderer.player.loop(time, clip);
                spineRenderer.player.eofCounter.addListener(this);
                bubbleState = BubbleState.attention;
            }
            else {
                startIdleAnimation();
            }
        }
        else {
            startIdleAnimation();
        }
    }
    
    private void stopAttentionAnimation() {
        spineRenderer.player.eofCounter.removeListener(this);
        spineRenderer.player.stop();
    }
    
    /**
     * Without a fadeOut clip, the fadeIn clip is played backwards from its end at speed -1. If no
     * clip is started, the state stays none and bubbleFadeOutComplete never fires.
     */
    private void startFadeOutAnimation() {
        SpineClip clip = null;
        if (model.fadeOut != null) {
            clip = spineClipSet.findClip(model.fadeOut);
        }
        
        if (clip != null) {
            spineRenderer.player.loop(time, clip);
        }
        else if (model.fadeIn != null) {
            clip = spineClipSet.findClip(model.fadeIn);
            spineRenderer.player.loop(time, clip);
            spineRenderer.player.seekToEnd();
            spineRenderer.player.setSpeed(-1);
        }
        
        if (clip != null) {
            bubbleState = BubbleState.fadeOut;            
            spineRenderer.player.eofCounter.addListener(this);
        }
    }
    
    /**
     * Returns null when model.skipFadeOut is set or the state is none. During a playing fade-out
     * it copies clip, position and speed; otherwise it starts the fade-out clip, or the reversed
     * fadeIn, from the start. The transforms are copied so the copy draws where this bubble does.
     */
    public SpineClipRenderer getFadeOutClipRenderer() {
        if (model.skipFadeOut) {
            return null;
        }

        SpineClipRenderer spineRenderer = null;
        
        // The local spineRenderer shadows the field; this.spineRenderer is the adapter's own
        // renderer.
        if (bubbleState == BubbleState.fadeOut && this.spineRenderer.player.isPlaying()) {
            spineRenderer = spineApi.getSpineRenderer();
            spineRenderer.player.loop(time, this.spineRenderer.player.getClip());
            spineRenderer.player.setPos(this.spineRenderer.player.getPos());
            spineRenderer.player.setSpeed(this.spineRenderer.player.speed.getFloat());
        }
        else if (bubbleState != BubbleState.none) {
            SpineClip clip = null;
            if (model.fadeOut != null) {
                clip = spineClipSet.findClip(model.fadeOut);
            }
            
            if (clip == null) {
                if (model.fadeIn != null) {
                    clip = spineClipSet.findClip(model.fadeIn);
                    spineRenderer = spineApi.getSpineRenderer();
                    spineRenderer.player.loop(time, clip);
                    spineRenderer.player.seekToEnd();
                    spineRenderer.player.setSpeed(-1);
                }
            }
            else {
                spineRenderer = spineApi.getSpineRenderer();
                spineRenderer.player.loop(time, clip);
            }
        }
        
        if (spineRenderer != null) {
            spineRenderer.preTransform.setTransform(this.spineRenderer.preTransform);
            spineRenderer.postTransform.setTransform(this.spineRenderer.postTransform);
            if (spineRenderer.player.state != null) { // state may be null, skip setting skin in this case
                spineRenderer.player.state.setSkin(model.spineSkin);
            }
        }

        return spineRenderer;
    }    
    
    private void stopFadeOutAnimation() {
        spineRenderer.player.eofCounter.removeListener(this);
        spineRenderer.player.stop();
    }
    
    /**
     * Clears references for the pool; state and scale are set again by onUnbind and onBind.
     */
    @Override
    public void reset() {
        spineRenderer.reset();
        spineClipSet = null;
        bubbleCallback = null;
        time = null;
        hitAllowedDuringFadeOut = false;
    }
    
    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }
    
    /**
     * Only increases of the counter count. fadeIn goes to idle, then the callback fires. idle adds
     * a clip length toward attention. attention goes back to idle. fadeOut only notifies, and the
     * state stays fadeOut.
     */
    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        if (newValue.getValue() > oldValue.getValue()) {
            switch (bubbleState) {
                case fadeIn: 
                    setBubbleState(BubbleState.idle);
                    if (bubbleCallback != null) {
                        bubbleCallback.bubbleFadeInComplete(this);
                    }
                    break;    
                case idle:
                    // The count starts at -1 here, so with attentionDelay 5 and a 2-second idle
                    // clip it goes 1, 3, 5, and attention starts at the third clip end.
                    idleAccumulatedDuration += spineRenderer.player.getModel().duration;
                    if (idleAccumulatedDuration >= getModel().attentionDelay) {
                        setBubbleState(BubbleState.attention);
                    }
                    break;    
                case attention: 
                    setBubbleState(BubbleState.idle); 
                    break;    
                case fadeOut: 
                    if (bubbleCallback != null) {
                        bubbleCallback.bubbleFadeOutComplete(this);
                    }
                    break;
                default: break;
            }
        }
        
    }

    public void fadeOut() {
        setBubbleState(BubbleState.fadeOut);
    }
    
    /**
     * During fadeOut the flag alone decides. Otherwise the point is mapped back through the
     * inverse of the renderer transform and then tested against the skeleton's bounding polygon.
     */
    public boolean hitTest(float x, float y) {
        if (getBubbleState() == BubbleState.fadeOut) {
            return hitAllowedDuringFadeOut;
        }
        
        SpineClipState state = spineRenderer.spinePlayer.state;
        if (!isBound() || state == null) {
            return false;
        }

        PT.set(x, y);
        SpineApi.buildBoundingPolygon(state.skeleton, reusablePolygon);
        spineRenderer.transform.inverseTransform(PT);
        
        return reusablePolygon.contains(PT.x, PT.y);
    }

    /**
     * Unlike the point in hitTest, the polygon is not passed through spineRenderer.transform here;
     * the returned instance is the shared static one.
     */
    public Polygon calculateBoundingPolygon() {
        if (getBubbleState() == BubbleState.fadeOut && !hitAllowedDuringFadeOut) {
            return null;
        }

        if (isBound()) {
            SpineClipState state = spineRenderer.spinePlayer.state;
            if (state == null) {
                return null;
            }
            SpineApi.buildBoundingPolygon(state.skeleton, reusablePolygon);
            return reusablePolygon;
        }
        else {
            return null;
        }
    }    

    @Override
    public void update(Time time) {
        if (bubbleState == BubbleState.idle && idleAccumulatedDuration >= 0) {
            idleAccumulatedDuration += time.getDt();
            if (idleAccumulatedDuration >= model.attentionDelay) {
                setBubbleState(BubbleState.attention);
            }
        }
        
        // Example: scale 1, target 1.5, speed 2 and frames of 0.1 give steps of 0.2, so 1.2, 1.4,
        // then 1.6 clamped to 1.5.
        if (scale != targetScale) {
            float dt = scaleChangeSpeed * time.getDt();
            // A zero step comes from a speed of 0 or a zero frame time; either snaps straight to
            // the target.
            if (dt == 0) {
                scale = targetScale;
            }
            else {
                if (scale > targetScale) {
                    scale -= dt;
                    if (scale < targetScale) {
                        scale = targetScale;
                    }
                }    
                else {
                    scale += dt;
                    if (scale > targetScale) {
                        scale = targetScale;
                    }
                }
            }
            spineRenderer.postTransform.setToScale(model.scale * scale);
        }
    }

    public void setVisible(boolean visible) {
        spineRenderer.hidden = !visible;
    }

}
