/*
 * Drives the looping Spine animation of one species unit in the zoo view. On bind it subscribes to
 * the unit's events, then initSpecies loads the clip set from the subclass hook, starts a clip at
 * a random offset, and subscribes to the player's end-of-clip counter and to the component's
 * flipped, scale and clipId holders. Each time that counter rises, clipFinished either clears a
 * play-once clip id, which makes clipIdListener pick again, or calls selectClipAndPlay directly.
 * Focus and the high-animation preference are also watched. onUnbind removes every listener that
 * onBind and initSpecies added and drops the renderers, so the adapter can be bound again.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MInt;

/**
 * Subclasses supply the species component and its clip set; unitEvent is left to them.
 */
public abstract class AbstractSpeciesViewAdapter extends ZooUnitViewAdapter implements UnitEventListener,
        HolderListener<MInt> {

    // ---------------------------------------------------
    // Autowired
    // ---------------------------------------------------

    @Autowired
    public SpeciesApi speciesApi;

    /**
     * Shared Spine renderer that plays the clips; the adapter adds it to its OBJ layer.
     */
    @Autowired
    public SpineClipRenderer renderer;

    @Info
    public ZooViewInfo info;

    // ---------------------------------------------------
    // Members
    // ---------------------------------------------------

    /** active one */
    public UnitViewRenderer speciesRenderer;

    /**
     * Clip set for the bound species, loaded in initSpecies and set to null on unbind and reset.
     */
    public SpeciesClipSet clips;

    /**
     * True while this adapter listens to the player's eof counter.
     */
    private boolean listenerAdded = false;

    /**
     * If set, the next played clip starts at a random time.
     */
    private boolean randomizeNextClipTime = false;

    // ---------------------------------------------------
    // Implementation
    // ---------------------------------------------------

    public Building getContainer() {
        // The habitat building that holds the species; focusedListener compares the focused object
        // against it.
        return getSpeciesComponent().habitat.building;
    }

    @Override
    public void reset() {
        // Clears the per-binding state, including the one-shot random start flag, so a reused
        // adapter starts clean.
        renderer.reset();
        clips = null;

        randomizeNextClipTime = false;
    }

    @Override
    protected void onBind(UnitView unitView) {
        // Unit events reach unitEvent, which subclasses use to place bubbles.
        unitView.getModel().addEventListener(this);
        super.onBind(unitView);

        initSpecies();

        // If a bubble adapter is on the same view, it resends its events so that unitEvent,
        // registered above, sees them.
        BubbleViewAdapter bva = unitView.findAdapter(BubbleViewAdapter.class);
        if (bva != null) {
            bva.resendEvents();
        }

        // Tints the creature while its container building is focused.
        zoo.focus.obj.addListener(focusedListener, true);

        // Toggling the high-animation preference clears clipId, so clipIdListener picks a new
        // clip.
        zoo.player.prefs.speciesHighAnimationMode.addListener(resetClipId);

    }

    protected void initSpecies() {
        SpeciesBase component = getSpeciesComponent();
        SpeciesInfo info = component.librarySpecies.info;

        // The clip set must be loaded before selectClipAndPlay runs below, because that method
        // reads it.
        clips = getSpeciesClips(info);
        renderer.player.setSpeed(info.animationSpeed);

        zoo.selectSpeciesLayout(info);

        // listenerAdded records this subscription so that onUnbind removes it only when it was
        // made.
        renderer.player.eofCounter.addListener(this);
        listenerAdded = true;

        selectClipAndPlay();

        // The first clip starts at a random point in [0, duration) rather than at frame 0.
        if (renderer.player.isPlaying()) {
            renderer.player.seek(Randomizer.INSTANCE.randomFloat(renderer.player.getClip().duration));
        }

        // Flip and scale changes reapply the renderer transform; clipId changes reselect the clip.
        component.flipped.addListener(flippedListener);
        component.scale.addListener(scaleListener);

        component.clipId.addListener(clipIdListener);
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        zoo.focus.obj.removeListener(focusedListener);

        // Listeners come off in roughly the reverse order they were added in onBind and
        // initSpecies.
        zoo.player.prefs.speciesHighAnimationMode.removeListenerSafe(resetClipId);

        unitView.getModel().removeEventListener(this);

        SpeciesBase component = getSpeciesComponent();
        component.scale.removeListener(scaleListener);
        component.flipped.removeListener(flippedListener);
        component.clipId.removeListener(clipIdListener);

        clearRenderers();
        // Guarded by the flag so an unbind without a completed initSpecies does not remove a
        // listener that was never added.
        if (listenerAdded) {
            renderer.player.eofCounter.removeListener(this);
            listenerAdded = false;
        }

        clips = null;

        super.onUnbind(unitView);
    }

    protected void clearRenderers() {
        if (speciesRenderer != null) {
            speciesRenderer.remove(false);
            speciesRenderer = null;
        }
    }

    /**
     * Picks the component's clipId if set, else a random clip. An id missing from the set also
     * yields a random clip: for example, clipId "x" not in clips makes getClip return null, so
     * randomClip is used.
     */
    protected void selectClipAndPlay() {
        clearRenderers();

        SpeciesBase component = getSpeciesComponent();

        String clipId = component.clipId.get();
        SpineClip spineClip;
        if (clipId != null) {
            spineClip = clips.getClip(clipId);
        } else {
            spineClip = clips.randomClip();
        }
        if (spineClip == null) {
            spineClip = clips.randomClip();
        }

        setupSkin(renderer, component);

        // The renderer is synced to the view clock before looping so the new clip starts at the
        // current time.
        renderer.time = zooView.getTime();
        renderer.loop(spineClip);

        // One-shot flag set by clipFinished; it is consumed here so only the clip after a
        // play-once clip starts at a random time.
        if (randomizeNextClipTime && renderer.player.isPlaying()) {
            randomizeNextClipTime = false;
            renderer.player.seek(Randomizer.INSTANCE.randomFloat(renderer.player.getClip().duration));
        }

        // The renderer is wrapped and added to the OBJ layer only when it has no parent, and then
        // gets scale and flip.
        if (renderer.parent == null) {
            speciesRenderer = addRenderer(renderer, ZooObjLayer.OBJ);

            initRendererTransform();
        }

        // A non-main clip may flip the creature once the interval has passed; for example, with
        // flipTime 10 and interval 5, a flip happens at time 15 or later.
        if (clips.mainClip != spineClip
                && component.getUnit().getManager().getTime().getTime() >= component.flipTime
                        + zooView.info.speciesFlipInterval) {
            component.flip();
        }
    }

    /**
     * Skin comes from zooViewApi using the clip spine, the baby or adult skin, the lock state in
     * this zoo, and the player's preferred skin.
     */
    private void setupSkin(SpineClipRenderer renderer, SpeciesBase component) {
        boolean baby = component.isBaby();
        SpeciesInfo speciesInfo = component.librarySpecies.info;
        renderer.spineSkin = zooViewApi.selectBuildingSpineSkin(clips.spine, speciesInfo.getSkin(baby), speciesInfo,
                speciesInfo.isLocked(zoo), null, null, zooViewApi.getPreferredSpineSkin(zoo));
    }

    @Override
    public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
        // The counter rises when a clip ends; equal or lower values, such as a reset to zero, are
        // ignored.
        if (newValue.getValue() > oldValue.getValue()) {
            clipFinished();
        }
    }

    @Override
    public void beforeSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
    }

    /**
     * A play-once clip id is cleared and the clipId listener reselects with a random start time;
     * otherwise another clip is chosen directly.
     */
    protected void clipFinished() {
        SpeciesBase component = getSpeciesComponent();
        if (component.isClipIdSetToPlayOnce) {
            if (component.clipId.isNotNull()) {
                randomizeNextClipTime = true;
                component.clipId.setNull();
                return;
            }
        }
        selectClipAndPlay();
    }

    protected void initRendererTransform() {
        SpeciesBase component = getSpeciesComponent();

        // setToScale replaces the whole post transform, so any earlier flip there is dropped; the
        // flip is reapplied below only when flipped is true.
        renderer.postTransform.setToScale(getRendererScale());

        if (component.flipped.getBoolean()) {
            flipHorizontal();
        }
    }

    protected float getRendererScale() {
        return getSpeciesComponent().scale.getFloat();
    }

    protected void flipHorizontal() {
        if (speciesRenderer != null) {
            speciesRenderer.flipHorizontal();
        }
    }

    // ---------------------------------------------------
    // Abstract
    // ---------------------------------------------------

    protected abstract SpeciesBase getSpeciesComponent();

    protected abstract SpeciesClipSet getSpeciesClips(SpeciesInfo info);

    // ---------------------------------------------------
    // Listeners
    // ---------------------------------------------------

    final HolderListener<Obj> focusedListener = new HolderListener.Adapter<Obj>() {
        @Override
        public void afterSet(HolderView<Obj> view, Obj newValue, Obj oldValue) {
            // Removes the focus color when focus leaves the container and adds it when focus
            // arrives.
            Obj containerObj = getContainer().getObj();
            if (oldValue == containerObj) {
                removeColor(info.buildingFocusedColor);
            }
            if (newValue == containerObj) {
                addColor(info.buildingFocusedColor);
            }
        }
    };

    final HolderListener<String> clipIdListener = new Adapter<String>() {
        @Override
        public void afterSet(HolderView<String> view, String newValue, String oldValue) {
            selectClipAndPlay();
        };
    };

    HolderListener.Adapter<MBoolean> resetClipId = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Clearing clipId triggers clipIdListener, which reselects.
            getSpeciesComponent().clipId.setNull();
        }
    };

    final HolderListener<MBoolean> flippedListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
            // Skips only the case where the value is false and there was no previous value, since
            // there is no flip to undo then.
            if (newValue.value || oldValue != null) {
                initRendererTransform();
            }
        }
    };

    final HolderListener<MFloat> scaleListener = new HolderListener.Adapter<MFloat>() {
        @Override
        public void afterSet(HolderView<MFloat> view, MFloat newValue, MFloat oldValue) {
            // Reapplies scale, and flip if set, whenever the component scale changes.
            initRendererTransform();
        }
    };
}
