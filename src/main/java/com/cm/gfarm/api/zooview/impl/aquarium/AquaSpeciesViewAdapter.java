/*
 * Plays a species' aquarium animations through a private four-state machine: NONE, FADE_IN, IDLE
 * and FADE_OUT. The machine is driven by the aquarium's cell species state. onBind listens to that
 * state and to the species' beforeFadeIn flag. The state listener acts only while the view is
 * NONE: it enters FADE_IN or IDLE, registers this adapter in the aquarium's activeCellLocks, and
 * plays. clipFinished advances the state when a clip ends, and selectClipAndPlay maps the state to
 * a clip. The lock is released when nothing is left to play and on unbind, which also resets the
 * state.
 */
package com.cm.gfarm.api.zooview.impl.aquarium;

import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCellSpeciesState;
import com.cm.gfarm.api.zoo.model.aquarium.AquaSpecies;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.species.AbstractSpeciesViewAdapter;

import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class AquaSpeciesViewAdapter extends AbstractSpeciesViewAdapter {
    /**
     * Starts at NONE and is reset to NONE on unbind, so a rebind begins a new fade-in cycle.
     */
    private AquaViewState aquaViewState = AquaViewState.NONE;

    final HolderListener<AquaCellSpeciesState> aquaCellSpeciesStateListener = new HolderListener.Adapter<AquaCellSpeciesState>() {

        @Override
        public void afterSet(HolderView<AquaCellSpeciesState> holder, AquaCellSpeciesState newValue, AquaCellSpeciesState oldValue) {
            AquaSpecies aquaSpecies = unit.get(AquaSpecies.class);
            Aquarium aquarium = aquaSpecies.cell.aquarium;
            AquaCellSpeciesState cellSpeciesState = aquarium.cellSpeciesState.get();

            // Cell state changes are handled here only while idle in NONE. Once animating, they
            // are picked up by clipFinished when the current clip ends.
            if (aquaViewState == AquaViewState.NONE) {
                if(cellSpeciesState!=null && cellSpeciesState!=AquaCellSpeciesState.FADE_OUT) {
                    if (cellSpeciesState == AquaCellSpeciesState.FADE_IN) {
                        aquaViewState = AquaViewState.FADE_IN;
                    } else {
                        aquaViewState = AquaViewState.IDLE;
                    }
                } else {
                    aquaViewState = AquaViewState.NONE;
                }
                // The identity check keeps at most one lock entry per adapter, even when the state
                // fires repeatedly.
                if (!aquarium.activeCellLocks.contains(AquaSpeciesViewAdapter.this, true)) {
                    aquarium.activeCellLocks.add(AquaSpeciesViewAdapter.this);
                }
                selectClipAndPlay();
            }
        }
    };

    /**
     * Replays only when the value turns from true to false or null.
     */
    final HolderListener<MBoolean> beforeFadeInListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newVal, MBoolean oldVal) {
            if (oldVal!=null && oldVal.value) {
                if (newVal!=null && newVal.value){
                    return;
                }
                // This lets the FADE_IN branch, which plays nothing while the flag is true, start
                // its fade-in once the flag drops.
                selectClipAndPlay();
            }
        }
    };

    @Override
    protected void onBind(UnitView view) {
        super.onBind(view);
        AquaSpecies aquaSpecies = unit.get(AquaSpecies.class);
        aquaSpecies.cell.aquarium.cellSpeciesState.addListener(aquaCellSpeciesStateListener, true);
        aquaSpecies.beforeFadeIn.addListener(beforeFadeInListener);
    }

    @Override
    protected void onUnbind(UnitView view) {
        AquaSpecies aquaSpecies = unit.get(AquaSpecies.class);
        Aquarium aquarium = aquaSpecies.cell.aquarium;
        aquaSpecies.beforeFadeIn.removeListener(beforeFadeInListener);
        // Removal by identity drops this adapter's own lock, whatever state it was left in.
        aquarium.activeCellLocks.removeValue(this, true);
        aquarium.cellSpeciesState.removeListener(aquaCellSpeciesStateListener);
        super.onUnbind(view);
        aquaViewState = AquaViewState.NONE;
    }

    @Override
    public Building getContainer() {
        return zoo.aquarium.getBuilding();
    }

    @Override
    protected void selectClipAndPlay() {

        clearRenderers();

        AquaSpecies aquaSpecies = unit.get(AquaSpecies.class);
        Aquarium aquarium = aquaSpecies.cell.aquarium;

        // A locked aquarium leaves the renderers cleared and plays nothing until the next call.
        if (aquarium.isLocked()) {
            return;
        }

        String clipId = aquaSpecies.clipId.get();
        Time time = zooView.getTime();

        // An explicit clip id on the species takes precedence over the state machine.
        if (clipId != null) {
            renderer.player.loop(time, clips.getClip(clipId));
        } else {
            SpineClip clip;
            switch (aquaViewState) {
                case FADE_IN:
                    if (aquaSpecies.beforeFadeIn.getBoolean()) {
                        break;
                    }
                    // The position is the time since the cell state last changed, minus the
                    // pre-fade delay, clamped at 0. For example, unit time 10, update time 7 and
                    // delay 1 give pos 2. A 3s fade-in clip then plays from 2s, while a 1.5s clip
                    // is already over, so a random clip plays instead.
                    float pos = Math.max(0.0f, unit.getTime() - aquarium.cellSpeciesStateUpdateTime - aquaSpecies.beforeFadeInDuration);
                    if (clips.fadeInClip != null && pos < clips.fadeInClip.duration) {
                        clip = clips.fadeInClip;
                        renderer.player.loop(time, clip);
                        renderer.player.setPos(pos);
                    } else {
                        renderer.player.loop(time, selectRandomClip());
                    }
                    break;
                case IDLE:
                    renderer.player.loop(zooView.getTime(), selectRandomClip());
                    break;
                // Without a fade-out clip the player stops and the lock is released at once,
                // instead of waiting for clipFinished.
                case FADE_OUT:
                    if (clips.fadeOutClip!=null) {
                        clip = clips.fadeOutClip;
                        renderer.player.loop(zooView.getTime(), clip);
                    } else {
                        renderer.player.stop();
                        aquarium.activeCellLocks.removeValue(this, true);
                    }
                    break;
                case NONE:
                    renderer.player.stop();
                    aquarium.activeCellLocks.removeValue(this, true);
            }
        }

        // The renderer is attached only while something plays and it has no parent, so repeated
        // calls do not add it twice.
        if (renderer.player.isPlaying() && renderer.parent == null) {
            speciesRenderer = addRenderer(renderer, ZooObjLayer.OBJ);
            initRendererTransform();
        }
    }

    /**
     * While the cell is idle and a rotation task exists, this picks the shortest clip that still
     * outlasts the time left on the task. For example, 4s left with clips of 3, 5 and 7s gives
     * diffs -1, 1 and 3, so the 5s clip is chosen. If no clip qualifies, it falls back to a random
     * clip.
     */
    private SpineClip selectRandomClip() {
        Aquarium aquarium = unit.get(AquaSpecies.class).cell.aquarium;
        if (aquarium.cellSpeciesState.is(AquaCellSpeciesState.IDLE)
                && aquarium.rotateActiveCellTask.taskHolder.isNotNull()) {
            TimeTask task = aquarium.rotateActiveCellTask.taskHolder.get();
            // A task that is not pending counts as 0s left, so the shortest clip with positive
            // duration wins.
            float nextClipLifeTimeLeft = task.isPending() ? task.getTimeLeftSec() : 0;
            float foundClipDiff = 0f;
            SpineClip foundClip = null;
            for (SpineClip clip : clips.clips) {
                float currentClipDiff = clip.duration - nextClipLifeTimeLeft;
                if (currentClipDiff > 0 && (foundClip == null || foundClipDiff > currentClipDiff)) {
                    foundClip = clip;
                    foundClipDiff = currentClipDiff;
                }
            }
            if(foundClip!=null) {
                return foundClip;
            }
        }
        return clips.randomClip();
    }

    @Override
    protected SpeciesBase getSpeciesComponent() {
        return unit.get(AquaSpecies.class);
    }

    @Override
    protected SpeciesClipSet getSpeciesClips(SpeciesInfo speciesInfo) {
        // Baby aquarium species use the separate baby clip set.
        if (unit.get(AquaSpecies.class).type == SpeciesType.BABY) {
            return zooViewApi.getBabySpeciesClips(speciesInfo);
        } else {
            return zooViewApi.getSpeciesClips(speciesInfo);
        }
    }

    @Override
    protected void clipFinished() {
        // Starts from the current state, so a null cell state keeps the state unchanged and just
        // replays it.
        AquaSpeciesViewAdapter.AquaViewState aquaViewStateNew = aquaViewState;
        AquaCellSpeciesState cellSpeciesState = unit.get(AquaSpecies.class).cell.aquarium.cellSpeciesState.get();
        if (cellSpeciesState != null) {
            switch (aquaViewState) {
                // Both playing states end in IDLE unless the cell is fading out, in which case
                // they move to FADE_OUT.
                case FADE_IN:
                case IDLE:
                    if(cellSpeciesState!=null && cellSpeciesState!=AquaCellSpeciesState.FADE_OUT) {
                        aquaViewStateNew = AquaViewState.IDLE;
                    } else {
                        aquaViewStateNew = AquaViewState.FADE_OUT;
                    }
                    break;
                // After a fade-out or NONE, a cell that is not fading out starts a new FADE_IN;
                // otherwise the state settles in NONE.
                case FADE_OUT:
                case NONE:
                    if(cellSpeciesState!=null && cellSpeciesState!=AquaCellSpeciesState.FADE_OUT) {
                        aquaViewStateNew = AquaViewState.FADE_IN;
                    } else {
                        aquaViewStateNew = AquaViewState.NONE;
                    }
                    break;
            }
        }

        aquaViewState = aquaViewStateNew;

        selectClipAndPlay();
    }

    /**
     * Unit events are ignored by this adapter; clip changes come only from the listeners and
     * clipFinished.
     */
    @Override
    public void unitEvent(Unit unit, AbstractUnitEvent event) {

    }

    /**
     * View-side lifecycle of one species in the active aquarium cell, separate from the aquarium's
     * own cell state.
     */
    private enum AquaViewState {
        NONE,
        FADE_IN,
        IDLE,
        FADE_OUT
    }
}
