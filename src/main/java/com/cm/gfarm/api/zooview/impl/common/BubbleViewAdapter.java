/*
 * Shows one bubble over a unit through a BubbleRendererAdapter and reports its lifecycle as
 * BubbleUnitEvent events fired on the unit. Binding shows the unit's Bubble component if it has
 * one and hides the bubble renderer when a RepressionBubble is present; unbinding removes it.
 * showBubble binds the adapter to a BubbleInfo and resumes its animation where elapsed time puts
 * it, while hiding either fades out through the adapter or completes at once, and removeRenderer
 * plays a separate fade-out clip when the view is not unbinding.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.RepressionBubble;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleCallback;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public class BubbleViewAdapter extends ZooUnitViewAdapter implements BubbleCallback {
    /**
     * The single adapter this view reuses for whichever bubble is shown; it is bound while a
     * bubble is up.
     */
    @Autowired
    public BubbleRendererAdapter bubble;
    
    @Autowired
    public SpineApi spineApi;

    @Override
    protected void onBind(UnitView unitView) {
        super.onBind(unitView);
        showBubbleComponent();
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        removeRenderer();
        super.onUnbind(unitView);
    }

    protected void showBubbleComponent() {
        Bubble bubbleComponent = model.getModel().find(Bubble.class);
        if(bubbleComponent!=null){
            showBubble(bubbleComponent.id, bubbleComponent.timeAdded);
        }
        
        RepressionBubble repressionBubbleComponent = model.getModel().find(RepressionBubble.class);
        if(repressionBubbleComponent != null){
            bubble.setVisible(false);
        }
    }

    public BubbleRendererAdapter showBubble(String bubbleId, float bubbleTimeAdded) {

        // Asking for the bubble already shown returns it without restarting its animation. A
        // different id, or the same one fading out, replaces it.
        if (bubble.isBound()) {
            if (bubble.getId().id.equals(bubbleId) && bubble.getBubbleState() != BubbleState.fadeOut) {
                return bubble;
            }
            else {
                removeRenderer();
            }
        }
        BubbleInfo info = zooViewApi.bubbleInfos.getById(bubbleId);
        bubble.setBubbleCallback(this);
        bubble.bind(info);
        bubble.setTime(zooView.getTime());

        // Elapsed time since the bubble was added decides where the animation resumes. Example:
        // added at 10, now 10.3, fade-in clip 0.5 long gives dt 0.3, so it stays in fadeIn and
        // seeks to 0.3; past the fade-in it goes idle at a random point of the clip.
        float dt = unitView.getModel().getTime() - bubbleTimeAdded;
        SpineClip spineClip = bubble.spineClipSet.findClip(bubble.getModel().fadeIn);
        // Without a fadeIn clip the fade-in lasts 0, so any dt of zero or more goes straight to
        // idle.
        float fadeInTime = spineClip != null ? spineClip.duration : 0;
        if (dt < fadeInTime) {
            bubble.setBubbleState(BubbleState.fadeIn);
            if (bubble.spineRenderer.player.isPlaying()) {
                bubble.spineRenderer.player.seek(dt);
            }
        }
        else {
            bubble.setBubbleState(BubbleState.idle);
            if(bubble.spineRenderer.player.isPlaying()){
                bubble.spineRenderer.player.seek((float) Math.random() * bubble.spineRenderer.player.getClip().duration);
            }
        }
        
        addRenderer();
        bubbleAdded(bubble);
        return bubble;
    }

    private void addRenderer() {
        // The bubble info's own objLayer wins; BUBBLE is used only when it is null.
        unitView.addRenderer(bubble.spineRenderer, bubble.getModel().objLayer == null ? ZooObjLayer.BUBBLE : bubble.getModel().objLayer);
    }

    private void removeRenderer() {
        // Alpha is restored to 1 even when nothing is bound.
        bubble.spineRenderer.color.a = 1f;
        if (!bubble.isBound()) {
            return;
        }
        unitView.removeRenderer(bubble.spineRenderer, false);
        // While unbinding the bubble is just dropped; otherwise the fade-out renderer is added on
        // the same layer and removed once its player's eofCounter changes.
        if (!unitView.isUnbinding()) {
            final UnitView uv = unitView;
            final SpineClipRenderer fadeOutRenderer = bubble.getFadeOutClipRenderer();
            if (fadeOutRenderer != null) {
                unitView.addRenderer(fadeOutRenderer, bubble.getModel().objLayer == null ? ZooObjLayer.BUBBLE : bubble.getModel().objLayer);
                fadeOutRenderer.player.eofCounter.addListener(new HolderListener.Adapter<MInt>() {
                    @Override
                    public void afterSet(HolderView<MInt> aHolder, MInt aNewValue, MInt aOldValue) {
                        uv.removeRenderer(fadeOutRenderer, true);
                    }
                });
            }
        }
        // The adapter is unbound last, after its renderers have been taken off the view.
        bubble.unbind();
    }

    /**
     * Returns the adapter while it fades out, or null when no bubble is bound.
     */
    public BubbleRendererAdapter hideBubble() {
        if (bubble.isBound()) {
            bubble.fadeOut();
            return bubble;
        }
        return null;
    }

    /**
     * Goes through bubbleFadeOutComplete, so listeners still get FADE_OUT_COMPLETE before the
     * bubble is removed without animation.
     */
    public void hideBubbleImmediately() {
        if (bubble.isBound()) {
            bubbleFadeOutComplete(bubble);
        }
    }
    
    @Override
    public void bubbleFadeInComplete(BubbleRendererAdapter aBubble) {
        // Callbacks for any other adapter are ignored; only this view's own bubble fires events.
        if (bubble != aBubble) {
            return;
        }
        BubbleUnitEvent event = unitView.getUnit().createEvent(BubbleUnitEvent.class);
        event.eventType = BubbleUnitEvent.BubbleUnitEventType.FADE_IN_COMPLETE;
        event.bubble = aBubble;
        unitView.getModel().fireEvent(event);
    }

    @Override
    public void bubbleFadeOutComplete(BubbleRendererAdapter aBubble) {
        if (bubble != aBubble) {
            return;
        }
        BubbleUnitEvent event = unitView.getUnit().createEvent(BubbleUnitEvent.class);
        event.eventType = BubbleUnitEvent.BubbleUnitEventType.FADE_OUT_COMPLETE;
        event.bubble = aBubble;
        unitView.getModel().fireEvent(event);
        // The state goes to none before removeRenderer unbinds the adapter.
        aBubble.setBubbleState(BubbleState.none);
        removeRenderer();
    }

    @Override
    public boolean hitTest(PointFloat p, PointFloat p1, PointFloat p2) {
        // Only the second point is tested, and a hidden renderer never hits.
        return bubble.isBound() && !bubble.spineRenderer.hidden && bubble.hitTest(p1.x, p1.y);
    }

    @Override
    public void bubbleAdded(BubbleRendererAdapter aBubble) {
        if (bubble != aBubble) {
            return;
        }
        BubbleUnitEvent event = unitView.getUnit().createEvent(BubbleUnitEvent.class);
        event.eventType = BubbleUnitEvent.BubbleUnitEventType.ADD;
        event.bubble = aBubble;        
        unitView.getModel().fireEvent(event);
    }
    
    /**
     * Fires ADD again for a bubble already shown, so listeners registered later learn about it.
     */
    public void resendEvents() {
        if (bubble.isBound()) {
            bubbleAdded(bubble);
        }
        
    }
    

    
}
