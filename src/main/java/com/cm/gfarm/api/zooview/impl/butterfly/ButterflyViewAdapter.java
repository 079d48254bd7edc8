/*
 * Picks the Spine clip for a butterfly unit from its moving flag and state, and refreshes that
 * clip when either changes. On bind it caches the Butterfly component and registers one shared
 * listener on moveFlip, moving and state; on unbind it removes them again before clearing the
 * reference. The listener goes through updateAnimationState, which skips the refresh while the
 * cached state is flying unless the butterfly has become collected.
 */
package com.cm.gfarm.api.zooview.impl.butterfly;

import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyState;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectViewAdapter;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class ButterflyViewAdapter extends FlyingObjectViewAdapter {
    private ButterflyState animationState;
    public Butterfly butterfly;
    
    /**
     * One listener instance serves all three holders, so the same object must be passed to each
     * removeListener call in onUnbind.
     */
    public final HolderListener updateClipListener = new HolderListener.Adapter<Object>() {
        @Override
        public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
            updateAnimationState();
        };
    };

    @Override
    protected void onBind(UnitView unitView) {
        butterfly = unitView.getModel().get(Butterfly.class);
        animationState = butterfly.state.get();
        super.onBind(unitView);
        if (butterfly != null) {
            butterfly.moveFlip.addListener(updateClipListener);
            butterfly.moving.addListener(updateClipListener);
        }
        butterfly.state.addListener(updateClipListener, true);
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        butterfly.state.removeListener(updateClipListener);
        if (butterfly != null) {
            butterfly.moveFlip.removeListener(updateClipListener);
            butterfly.moving.removeListener(updateClipListener);
        }     
        animationState = null;
        super.onUnbind(unitView);
        butterfly = null;
    }    
    
    @Override
    public SpineClip getClip() {
        FlyingObjectClips clips = zooViewApi.getFlyingObjectClips(butterfly.info);
        boolean flying = butterfly.moving.getBoolean();
        // State overrides the moving flag: idle always gives the idle clip and collected the
        // collapse clip, while any other state keeps fly or idle by movement. For example, moving
        // true with state collected yields collapse.
        SpineClip clip = flying ? clips.fly : clips.idle;
        
        // The state cached here is what isFlying and updateAnimationState read afterwards.
        animationState = butterfly.state.get();
        if (animationState == ButterflyState.idle) {
            clip = clips.idle;
        }
        else if (animationState == ButterflyState.collected) {
            clip = clips.collapse;
        }
        
        return clip;
    }
    
    private void updateAnimationState() {
        if (animationState == ButterflyState.flying && 
                butterfly.state.get() != ButterflyState.collected) {
            return;
        }
        updateClip();     
    }
    
    @Override
    public boolean isFlying() {
        return animationState == ButterflyState.flying;
    }

    @Override
    public FlyingObject getFlyingObject() {
        return butterfly;
    }
}
