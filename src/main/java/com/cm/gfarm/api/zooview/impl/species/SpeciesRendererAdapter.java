/*
 * Builds a standalone, poolable preview of a species from its SpeciesInfo, outside any zoo unit.
 * Callers set zoo, clipId, speciesType, baby and simpleRenderer before binding. onBind then loads
 * the clip set, takes scale from the placement selection for the type, sets the skin and starts
 * playing. With no fixed clip it listens to the player's end-of-clip counter and picks a new
 * random clip each time a clip ends. onUnbind empties the container, and reset restores most
 * fields to their defaults for pool reuse.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.badlogic.gdx.utils.Pool;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesPlacementSelection;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

/**
 * Shows a random or selected animation, or a simple renderer, of a species
 */
public class SpeciesRendererAdapter extends BindableImpl<SpeciesInfo> implements Pool.Poolable, HolderListener<MInt> {

    // ---------------------------------------------------
    // Parameters
    // ---------------------------------------------------

    private boolean listenerAdded = false;

    // ---------------------------------------------------
    // Autowired
    // ---------------------------------------------------

    @Autowired
    public SpineClipRenderer renderer;

    @Autowired
    public CompositeRenderer speciesRootContainer;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public GdxContextGame game;

    // ---------------------------------------------------
    // Members
    // ---------------------------------------------------

    public SpeciesClipSet clips;

    public Zoo zoo;

    public String clipId;

    public float scale = 1;

    public SpeciesType speciesType;

    public boolean baby;

    public static final String BUDKA_WASH = "budkaWash";

    public static final String BUDKA_PLAY = "budkaPlay";

    public static final String BUDKA = "budka";

    public String simpleRenderer;

    // ---------------------------------------------------
    // Implementation
    // ---------------------------------------------------

    private void cleanUpAllRenderers() {
        // Each pass takes the first child. The shared renderer is reset and detached, and any
        // other child is disposed; disposing must take that child out of the container for the
        // loop to advance.
        while (speciesRootContainer.renderers.size > 0) {
            AbstractGdxRenderer r = speciesRootContainer.renderers.first();
            if (r == renderer) {
                renderer.reset();
                speciesRootContainer.remove(renderer);
            } else {
                r.dispose();
            }
        }

    }

    @Override
    public void reset() {
        renderer.reset();
        clips = null;
        clipId = null;
        scale = 1;
        baby = false;

        simpleRenderer = null;
        zoo = null;
    }

    @Override
    protected void onBind(SpeciesInfo speciesInfo) {
        super.onBind(speciesInfo);

        clips = getSpeciesClips();
        renderer.player.setSpeed(speciesInfo.animationSpeed);

        SpeciesPlacementSelection selection;

        // Without a zoo, placements come from speciesApi with no zoo; with a zoo, the zoo's layout
        // for the species is used.
        if (zoo == null) {
            selection = speciesApi.getSpeciesPlacements(speciesInfo, null);
        } else {
            selection = zoo.selectSpeciesLayout(speciesInfo);
        }

        if (speciesType == null) {
            speciesType = SpeciesType.MALE;
        }

        // The scale comes from the selection field for the type: bs for BABY, fs for FEMALE and ms
        // for MALE.
        switch (speciesType) {
        case BABY:
            scale = selection.bs;
            break;
        case FEMALE:
            scale = selection.fs;
            break;
        case MALE:
            scale = selection.ms;
            break;
        default:
            break;
        }

        // The baby skin follows speciesType, while the clip set follows the separate baby flag.
        renderer.spineSkin = speciesInfo.getSkin(speciesType == SpeciesType.BABY);
        renderer.postTransform.setToScale(scale);

        // A fixed clipId just loops, so only random mode needs the end-of-clip counter.
        if (clipId == null) {
            renderer.player.eofCounter.addListener(this);
            listenerAdded = true;
        }

        selectClipAndPlay();

        // add randomization for species clip start time
        if (renderer.player.isPlaying()) {
            // The first clip starts at a random point in [0, duration).
            renderer.player.seek(Randomizer.INSTANCE.randomFloat(renderer.player.getClip().duration));
        }
    }

    @Override
    protected void onUnbind(SpeciesInfo speciesInfo) {
        if (listenerAdded) {
            renderer.player.eofCounter.removeListener(this);
            listenerAdded = false;
        }

        // Renderers are detached first, then the container itself is reset.
        cleanUpAllRenderers();
        speciesRootContainer.reset();

        clips = null;

        super.onUnbind(speciesInfo);
    }

    protected SpeciesClipSet getSpeciesClips() {
        // The baby flag chooses between the baby and adult clip sets for the bound info.
        return baby ? zooViewApi.getBabySpeciesClips(model) : zooViewApi.getSpeciesClips(model);
    }

    public void selectClipAndPlay() {
        // Each call adds a new simple renderer from zooViewApi to the container.
        if (simpleRenderer != null) {
            AbstractGdxRenderer simpleRenderer = zooViewApi.getSimpleRenderer(this.simpleRenderer);
            speciesRootContainer.add(simpleRenderer);
        } else {
            SpineClip spineClip;

            if (clipId == null) {
                spineClip = clips.randomClip();
            } else {
                // A fixed clip is looked up in the spine itself, not through the clip set.
                spineClip = clips.spine.findClip(clipId);
            }

            renderer.loop(zooViewApi.getTime(), spineClip);
            // Added only once; later calls just loop the next clip on the renderer that is already
            // attached.
            if (renderer.parent == null) {
                speciesRootContainer.add(renderer);
            }
        }
    }

    public void setScale(float x, float y) {
        // Overrides the uniform scale from onBind with separate x and y factors.
        renderer.postTransform.setToScale(x, y);
    }

    // ---------------------------------------------------
    // Listener
    // ---------------------------------------------------

    @Override
    public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
        // End-of-clip events are ignored while a simple renderer is shown.
        if (simpleRenderer != null) {
            return;
        }
        // Only a rising counter means a clip ended.
        if (newValue.getValue() > oldValue.getValue()) {
            selectClipAndPlay();
        }
    }

    @Override
    public void beforeSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {

    }

    /**
     * Same state-to-renderer mapping as the baby unit adapter: PLAYING and WASHING have their own
     * ids, care needs and FEEDING map to budka, and anything else maps to null.
     */
    public String detectSimpleRenderer(BabySpeciesState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
        case NEEDS_FOOD:
            return BUDKA;
        case FEEDING:
            return BUDKA;
        case PLAYING:
            return BUDKA_PLAY;
        case NEEDS_PLAY:
            return BUDKA;
        case WASHING:
            return BUDKA_WASH;
        case NEEDS_WASH:
            return BUDKA;
        default:
            return null;
        }
    }

}
