/*
 * Shows a baby species either as its Spine clip or, while its care state calls for it, as a simple
 * renderer named by an id. A listener on the baby's state maps each state to an id through
 * detectSimpleRenderer, and reselects only when the id really changes. selectClipAndPlay,
 * getRendererScale, flipHorizontal and clearRenderers each branch on simpleRendererId to handle
 * either form. Bubble events center the bubble on the unit, except for the ready bubble.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class BabySpeciesViewAdapter extends AbstractSpeciesViewAdapter {

    public UnitViewRenderer simpleRenderer;

    public String simpleRendererId;

    /**
     * Uses simpleRendererId, not the state, to decide whether anything changes.
     */
    private HolderListener<BabySpeciesState> babySpeciesStateListener = new HolderListener.Adapter<BabySpeciesState>() {
        @Override
        public void afterSet(HolderView<BabySpeciesState> view, BabySpeciesState newValue, BabySpeciesState oldValue) {
            String newRendererId = detectSimpleRenderer(newValue);
            // If the new id is null, it differs only when a simple renderer exists; if no simple
            // renderer exists, any non-null id differs; otherwise the ids are compared. For
            // example, NEEDS_FOOD to FEEDING both map to "budka", so nothing is reselected.
            boolean different = newRendererId == null ? simpleRenderer != null : simpleRenderer == null ? true
                    : !newRendererId.equals(simpleRendererId);
            if (different) {
                simpleRendererId = newRendererId;
                selectClipAndPlay();
            }
        };
    };

    public static final String BUDKA_WASH = "budkaWash";

    public static final String BUDKA_PLAY = "budkaPlay";

    public static final String BUDKA = "budka";

    @Override
    public BabySpecies getSpeciesComponent() {
        return unit.get(BabySpecies.class);
    }

    @Override
    public void initSpecies() {
        // Registered before the base setup runs its first selectClipAndPlay.
        getSpeciesComponent().state.addListener(babySpeciesStateListener, true);
        renderer.spineSkin = "BASE";
        super.initSpecies();
    }

    @Override
    public void onUnbind(UnitView unitView) {
        getSpeciesComponent().state.removeListener(babySpeciesStateListener);

        // Cleared so that a later bind starts from the Spine clip until the state listener says
        // otherwise.
        simpleRendererId = null;
        super.onUnbind(unitView);
    }

    @Override
    protected void clearRenderers() {
        if (simpleRenderer != null) {
            // Unlike the species renderer, the simple renderer is removed with true.
            simpleRenderer.remove(true);
            simpleRenderer = null;
        }

        super.clearRenderers();
    }

    @Override
    public void reset() {
        super.reset();
        simpleRenderer = null;
    }

    @Override
    protected SpeciesClipSet getSpeciesClips(SpeciesInfo info) {
        return zooViewApi.getBabySpeciesClips(info);
    }

    @Override
    protected void selectClipAndPlay() {
        clearRenderers();

        // The simple branch skips the base clip choice, skin and flip timing. An end-of-clip event
        // still reaches clipFinished and lands here again, which rebuilds the simple renderer.
        if (simpleRendererId != null) {
            simpleRenderer = addRenderer(zooViewApi.getSimpleRenderer(simpleRendererId), ZooObjLayer.OBJ);
        } else {
            super.selectClipAndPlay();
        }
    }

    @Override
    protected float getRendererScale() {
        if (simpleRendererId == null) {
            return super.getRendererScale();
        } else {
            // Simple renderers are drawn at a fixed scale of 1, ignoring the component scale.
            return 1;
        }
    }

    @Override
    protected void flipHorizontal() {
        if (simpleRendererId != null) {
            // simpleRenderer is set by selectClipAndPlay, which the state listener calls right
            // after setting the id.
            simpleRenderer.flipHorizontal();
        } else {
            super.flipHorizontal();
        }
    }

    /**
     * PLAYING maps to budkaPlay, WASHING to budkaWash, the three NEEDS states and FEEDING to
     * budka, and any other state or null to null, which means the Spine clip is shown.
     */
    private String detectSimpleRenderer(BabySpeciesState state) {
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

    // ---------------------------------------------------
    // Events handlers
    // ---------------------------------------------------

    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {
        if (event instanceof BubbleUnitEvent) {
            BubbleUnitEvent be = (BubbleUnitEvent) event;

            // budkaReady bubble does not follow budka
            if (!zoo.info.babySpeciesReadyBubble.equals(be.bubble.getModel().id)) {
                // Moves the bubble to the unit's renderer position.
                zooView.centerRenderer(be.bubble.spineRenderer, unitView.getModel());
            }
        }

    }

}
