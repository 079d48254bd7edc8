/*
 * Shows and hides a single bubble, drawn by the injected BubbleRendererAdapter inside a parent
 * CompositeRenderer, and relays the adapter's events to an outer BubbleCallback.
 * bindToCompositeRenderer must come first, because showing a bubble reads zooView and
 * parentRenderer. Showing binds the adapter to a BubbleInfo looked up by id, sets its state and
 * animation position, adds its spine renderer to the parent and reports bubbleAdded. Hiding starts
 * a fade-out; once the adapter reports it finished, the helper clears the state and removes the
 * renderer. A registered Holder<String> makes each change of its value hide the old bubble and
 * show the new one.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.PointFloat;

/**
 * Not a singleton, so each injection point gets its own helper.
 */
@Bean(singleton=false)
public class BubbleHelper implements BubbleCallback {
        
    @Autowired    
    public ZooViewApi zooViewApi; 

    @Autowired    
    public BubbleRendererAdapter bubble;
    /**
     * Outer listener that receives the forwarded adapter events; when null, events are only
     * handled here.
     */
    public BubbleCallback bubbleCallback;
    
    //---------------------------------------------------------------------------------------------
    
    public CompositeRenderer parentRenderer;
    private ZooView zooView;
    /**
     * Set while a fade-out started by hideBubble is running; it lets showBubble(id, fadeIn)
     * replace a bubble that is leaving even when the id matches.
     */
    private boolean fadingOut;

    //---------------------------------------------------------------------------------------------
    
    public void bindToCompositeRenderer(ZooView zooView, CompositeRenderer parentRenderer, BubbleCallback bubbleCallback) {
        this.zooView = zooView;
        this.parentRenderer = parentRenderer;
        this.bubbleCallback = bubbleCallback;
    }
    
    /**
     * Removes the bubble and drops the references set by bindToCompositeRenderer.
     */
    public void unbindFromCompositeRenderer(CompositeRenderer parentRenderer) {
        clear();
    }
    
    protected void clear() {
        removeRenderer();
        zooView = null;
        bubbleCallback = null;
        parentRenderer = null;
    }
        
    //---------------------------------------------------------------------------------------------
    // renderers
    //---------------------------------------------------------------------------------------------

    private void addRenderer() {
        parentRenderer.add(bubble.spineRenderer);
    }
    
    private void removeRenderer() {
        // Does nothing when no bubble is bound. The spine renderer belongs to the one injected
        // adapter and is reused by every bind, so its alpha is reset to 1 and the fade-out flag is
        // cleared here.
        if (bubble.isBound()) {
            bubble.spineRenderer.remove();
            bubble.spineRenderer.color.a = 1f;
            bubble.unbind();
            fadingOut = false;
        }
    }
    
    //---------------------------------------------------------------------------------------------
    // show/hide bubble
    //---------------------------------------------------------------------------------------------

    public BubbleRendererAdapter showBubble(String id, boolean visible, boolean fadeIn) {
        // When visible is false, id and fadeIn are ignored and only the fade-out starts.
        return visible ? showBubble(id, fadeIn) : hideBubble();
    }    
    
    public BubbleRendererAdapter showBubble(String id, float startedTimeSecs) {
        // The same id returns the current bubble untouched, even during a fade-out; a different id
        // removes the current one first.
        if (bubble.isBound()) {
            BubbleInfo bi = bubble.getId();
            if (bi.id.equals(id)) {
                return bubble;
            }
            else {
                removeRenderer();
            }
        }    
        BubbleInfo info = zooViewApi.bubbleInfos.getById(id);
        bubble.setBubbleCallback(this);
        bubble.bind(info);
        bubble.setTime(zooView.getTime());
        // Seconds since the bubble was first shown. At time 10.0 with a start of 9.7 and a 0.5 s
        // fade-in clip, 0.3 is below 0.5, so the fade-in resumes at 0.3; with a start of 8.0, the
        // elapsed 2.0 puts it straight into idle. With no fade-in clip the duration is 0, so idle
        // is chosen unless the start lies in the future.
        float time = zooView.getTime().getTime() - startedTimeSecs;
        SpineClip fadeInClip = bubble.spineClipSet.findClip(bubble.getModel().fadeIn);
        float clipDuration = fadeInClip != null ? fadeInClip.duration : 0.0f;
        if (time < clipDuration) {
            // resume the fade-in at the time elapsed since it started
            bubble.setBubbleState(BubbleState.fadeIn);
            if (bubble.spineRenderer.player.isPlaying()) {
                bubble.spineRenderer.player.seek(time);
            }
        }
        else {
            bubble.setBubbleState(BubbleState.idle);
            if (bubble.spineRenderer.player.isPlaying()) {
                // random position around whole interval
                bubble.spineRenderer.player.seek(bubble.spineRenderer.player.getClip().duration * (float)Math.random());
            }
        }
        // The renderer joins the parent only after its state and position are set, and only then
        // are listeners told.
        addRenderer();
        bubbleAdded(bubble);
        
        return bubble;
    }

    public BubbleRendererAdapter showBubble(String id, boolean fadeIn) {
        if (bubble.isBound()) {
            BubbleInfo bi = bubble.getId();
            // A bubble that is fading out is rebuilt from scratch even when the id matches, so the
            // new request is not undone when the pending fade-out finishes and removes the
            // renderer.
            if (bi.id.equals(id) && !fadingOut) {
                return bubble;
            }
            else {
                removeRenderer();
            }
        }    
        BubbleInfo info = zooViewApi.bubbleInfos.getById(id);
        bubble.setBubbleCallback(this);
        bubble.bind(info);
        bubble.setTime(zooView.getTime());
        if (fadeIn) {
            bubble.setBubbleState(BubbleState.fadeIn);
        }
        else {
            bubble.setBubbleState(BubbleState.idle);
            if (bubble.spineRenderer.player.isPlaying()) {
                // random position around whole interval
                bubble.spineRenderer.player.seek(bubble.spineRenderer.player.getClip().duration * (float)Math.random());
            }
        }
        addRenderer();
        bubbleAdded(bubble);
        
        return bubble;
    }

    public BubbleRendererAdapter hideBubble() {
        // The bubble stays bound and drawn until the adapter reports the fade-out finished; null
        // means nothing was shown.
        if (bubble.isBound()) {
            bubble.fadeOut();
            fadingOut = true;
            return bubble;
        }
        return null;
    }    
    
    public void hideBubbleImmediately() {
        if (bubble.isBound()) {
            // Skips the animation by running the fade-out-complete path at once: the callback is
            // told, the state is set to none and the renderer is removed.
            bubbleFadeOutComplete(bubble);
        }
    }
    
    //---------------------------------------------------------------------------------------------
    // rendering, hit tests
    //---------------------------------------------------------------------------------------------

    public boolean hitTest(PointFloat p, PointFloat worldXY, PointFloat result) {
        if (bubble.isBound()) {
            // Only worldXY is tested against the bound bubble.
            return bubble.hitTest(worldXY.x, worldXY.y);
        }
        return false;
    }        
    
    public void setHidden(boolean hidden) {
        // Hides the renderer without unbinding or changing the bubble state.
        bubble.spineRenderer.hidden = hidden;
    }
    
    //---------------------------------------------------------------------------------------------
    
    @Override
    public void bubbleFadeInComplete(BubbleRendererAdapter _b) {
        // Events from any adapter other than this helper's own are ignored.
        if (bubble != _b) {
            return;
        }
        // The callback is read into a local before the null check and the call.
        BubbleCallback callback = bubbleCallback;
        if (callback != null) {
            callback.bubbleFadeInComplete(_b);
        }
    }
    
    @Override
    public void bubbleFadeOutComplete(BubbleRendererAdapter _b) {
        if (bubble != _b) {
            return;
        }
        BubbleCallback callback = bubbleCallback;
        if (callback != null) {
            callback.bubbleFadeOutComplete(_b);
        }
        // The outer callback runs while the bubble is still bound; only afterwards is the state
        // set to none and the renderer removed.
        _b.setBubbleState(BubbleState.none);
        removeRenderer();
    }    
    
    @Override
    public void bubbleAdded(BubbleRendererAdapter _b) {
        if (bubble != _b) {
            return;
        }
        BubbleCallback callback = bubbleCallback;
        if (callback != null) {
            callback.bubbleAdded(_b);
        }
    }
    
    //---------------------------------------------------------------------------------------------
    // bubble Holders
    //---------------------------------------------------------------------------------------------
    
    final HolderListener<String> bubbleListener = new HolderListener.Adapter<String>() {
        @Override
        public void afterSet(HolderView<String> holder, String value, String prevValue) {
            // A change first starts the fade-out of the old bubble. Then showBubble(value, true)
            // sees fadingOut and replaces it at once with the new one fading in; a null value only
            // hides.
            if (prevValue != null)
                hideBubble();
            if (value != null)
                showBubble(value, true);
        }
    };  
    
    public void register(Holder<String> holder) {
        // From registration on, changes to the holder's value drive the bubble through
        // bubbleListener.
        holder.addListener(bubbleListener, true);
    }
    
    public void unregister(Holder<String> holder) {
        holder.removeListener(bubbleListener);
    }
    
}
