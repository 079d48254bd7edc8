/*
 * Animates an easter egg unit by choosing a Spine clip from its state and facing, and overlays a
 * looping shine while the easter hint is active. A state change sets the stateChange flag and
 * reruns updateClip, so the next getClip call returns a one-off transition clip and clears the
 * flag. Later calls return the steady clip for that state. Removed eggs, and collected eggs once
 * no change is pending, stop the player instead of choosing a clip. The hint listener adds or
 * removes the glow renderer inside the composite renderer.
 */
package com.cm.gfarm.api.zooview.impl.easter;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEgg;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggState;
import com.cm.gfarm.api.zoo.model.easter.info.EasterEggInfo;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class EasterEggViewAdapter extends MovableViewAdapter {

    public EasterEggClips clips;

    public EasterEggInfo easterEggInfo;

    public EasterEgg easterEgg;
    
    public SpineClipRenderer glowRenderer1;
    
    /**
     * Set by the state listener and consumed by the first getClip call that follows.
     */
    public boolean stateChange = false;

    @Override
    protected void onBind(UnitView renderer) {
        unit = renderer.getModel();
        easterEgg = renderer.getModel().find(EasterEgg.class);
        easterEggInfo = easterEgg.info;

        clips = zooViewApi.getEasterEggClips();
        super.onBind(renderer);

        easterEgg.state.addListener(updateStateListener, true);

        easterEgg.easterEggs.getModel().hintActive.addListener(hintStateListener, true);
    }

    @Override
    protected void onUnbind(UnitView renderer) {
        // Listeners are detached before easterEgg is nulled, because both are reached through it.
        easterEgg.easterEggs.getModel().hintActive.removeListener(hintStateListener);
        easterEgg.state.removeListener(updateStateListener);
        easterEgg = null;
        
        // removeGlowRenderer uses only the glow field and the composite renderer, so it can run
        // after easterEgg is cleared.
        removeGlowRenderer();

        super.onUnbind(renderer);

        clips = null;
    }

    @Override
    protected AbstractClip getClip() {
        if (stateChange) {
            stateChange = false;
            // Spawning fades in and collected fades out. The other states get the same clip they
            // would get without a change.
            return getStateChangeClip();
        }

        return getNextClip();
    }

    private AbstractClip getStateChangeClip() {
        CharacterFaceType direction = CharacterFaceType.valueOf(movable.dir.get());

        EasterEggState state = easterEgg.state.get();
        switch (state) {
        case spawning:
            return clips.getClip(EasterEggStateType.fadeIn, direction);
        case acting:
            // Acting always draws from the front act clips whatever the facing, and gives null if
            // none were loaded.
            return clips.getRandomActClip(randomizer);
        case collected:
            return clips.getClip(EasterEggStateType.fadeOut, direction);
        case idle:
            return clips.getClip(EasterEggStateType.idle, direction);
        case walking:
            return clips.getClip(EasterEggStateType.walk, direction);
        case running:
            return clips.getClip(EasterEggStateType.run, direction);
        }

        // Reached for states not listed above, such as removed.
        return null;
    }

    private AbstractClip getNextClip() {
        CharacterFaceType direction = CharacterFaceType.valueOf(movable.dir.get());

        EasterEggState state = easterEgg.state.get();
        switch (state) {
        case spawning:
        case idle:
            return clips.getClip(EasterEggStateType.idle, direction);
        case acting:
            return clips.getRandomActClip(randomizer);
        case collected:
            // A collected egg has no steady clip once its fade-out has been served.
            return null;
        case walking:
            return clips.getClip(EasterEggStateType.walk, direction);
        case running:
            return clips.getClip(EasterEggStateType.run, direction);
        }

        return null;
    }

    @Override
    public String getSkinId() {
        return easterEggInfo.id;
    }

    @Override
    public void updateClip() {
        // A collected egg with a pending change still goes to super.updateClip, so its fade-out
        // can be chosen.
        if (easterEgg.state.is(EasterEggState.removed)) {
            ((SpineClipRenderer) clipRenderer).player.stop();
        } else if (!stateChange && easterEgg.state.is(EasterEggState.collected)) {
            ((SpineClipRenderer) clipRenderer).player.stop();
        } else {
            super.updateClip();
        }

        updateHint();
    }

    private void updateHint() {
        Easter ee = easterEgg.easterEggs.getModel(); 
        if (ee.hintActive.isTrue()) {
            // Created only once while the hint stays active, so repeated calls keep the existing
            // glow.
            if (glowRenderer1 == null) {
                glowRenderer1 = context.getBean(SpineClipRenderer.class);
                SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-itemShine");
                glowRenderer1.loop(time, clipSet.getFirstClip());
                
                Obj obj = model.getModel().get(Obj.class);
                zooView.centerRenderer(glowRenderer1, unit);
                
                compositeRenderer.add(glowRenderer1);
            }
        }
        else {
            removeGlowRenderer();
        }
    }

    private void removeGlowRenderer() {
        if (glowRenderer1 != null) {
            // Scans backwards for the glow and clears the field once it is found, so later entries
            // no longer match.
            for (int i = compositeRenderer.renderers.size - 1; i >= 0; i--) {
                AbstractGdxRenderer renderer = compositeRenderer.renderers.get(i);
                if (renderer == glowRenderer1) {
                    glowRenderer1.player.stop();

                    renderer.remove();
                    renderer.dispose();
                    glowRenderer1 = null;
                }
            }
        }
    }

    public final HolderListener.Adapter<EasterEggState> updateStateListener = new HolderListener.Adapter<EasterEggState>() {
        @Override
        public void afterSet(HolderView<EasterEggState> holder, EasterEggState newValue, EasterEggState oldValue) {
            // The flag is set before updateClip so that the transition clip is the one chosen.
            stateChange = true;
            updateClip();
        }
    };
    
    public final HolderListener<MBoolean> hintStateListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            updateHint();
        } 
    };

    
}
