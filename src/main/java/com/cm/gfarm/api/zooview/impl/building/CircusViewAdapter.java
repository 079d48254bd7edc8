/*
 * Drives the circus building's Spine animation from the zoo circus state. Binding listens to the
 * circus state and to the player's end-of-clip counter; unbinding removes both listeners. Entering
 * SHOW plays the transition clip forward and leaving SHOW plays it backwards. Once a clip ends,
 * updateClip switches to the clip for the current state: preparing for LOCKED, BLOCKED or
 * PREPARING, show for SHOW.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusState;
import com.cm.gfarm.api.zoo.model.common.Obj;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class CircusViewAdapter extends BuildingViewAdapter {

    /**
     * Clip ids looked up in the clip set of the clip the player currently holds.
     */
    static final String CLIP_PREPARING = "idle";
    static final String CLIP_TRANSITION = "idle0";
    static final String CLIP_SHOW = "idle1";
    SpineClipRenderer spineRenderer;
    Circus circus;
    
    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // Reacts only when the counter becomes nonzero after a clip ends, so a transition is
            // followed by the current state's own clip.
            if (newValue.getValue() != 0) {
                updateClip();
            }
        }
    };
    
    final HolderListener<CircusState> circusStateListener = new HolderListener.Adapter<CircusState>() {
        
        @Override
        public void afterSet(HolderView<CircusState> holder, CircusState newValue, CircusState oldValue) {
            // A null old value, as on the first notification, skips the transition and goes
            // straight to the state's clip.
            if (oldValue != null && (oldValue == CircusState.SHOW || newValue == CircusState.SHOW)) {
                boolean reverse = oldValue == CircusState.SHOW;
                playClip(CLIP_TRANSITION, reverse);
            }
            else {
                updateClip();
            }
        }
    };

    void updateClip() {
        CircusState state = circus.state.get();
        String clipId = null;
        switch(state) {
        case LOCKED:
        case BLOCKED:
        case PREPARING:
            clipId = CLIP_PREPARING;
            break;
        case SHOW:
            clipId = CLIP_SHOW;
            break;
        default:
            break;
        }

        playClip(clipId, false);
    }

    void playClip(String clipId, boolean reverse) {
        SpineClipPlayer player = (SpineClipPlayer) spineRenderer.player;
        SpineClip currentClip = player.getModel();
        
        // A clip with the same id that is already playing is left alone, so repeated updates do
        // not restart it.
        if (
                currentClip == null ||
                !currentClip.getId().equals(clipId)
        ) {
            // The new clip comes from the set the current clip belongs to, so the player must
            // already hold a clip.
            SpineClipSet clipSet = ((SpineClip)player.getClip()).set;
            SpineClip clip = clipSet.getClip(clipId);
            player.loop(getTime(), clip);
            // Reverse playback uses speed -1 and starts from the end, so the transition runs back
            // toward its first frame.
            player.setSpeed(reverse ? -1 : 1);
            if (reverse) {
                player.seekToEnd();
            }
        }
    }

    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);
        spineRenderer = (SpineClipRenderer) buildingRenderer.renderer;
        circus = unit.get(Obj.class).getZoo().circus;
        // The second argument asks the holder to notify at once as well, so the clip can match the
        // current state on bind.
        circus.state.addListener(circusStateListener, true);

        ((SpineClipPlayer)spineRenderer.player).eofCounter.addListener(eofListener);
    }

    @Override
    protected void onUnbind(UnitView model) {
        ((SpineClipPlayer)spineRenderer.player).eofCounter.removeListener(eofListener);
        
        // Cleared only after the eof listener was removed through it; circus is likewise cleared
        // after its listener is removed.
        spineRenderer = null;
        
        circus.state.removeListener(circusStateListener);
        circus = null;
        
        super.onUnbind(model);
    }

}
