/*
 * Lets a species be placed like a building, freezing its animation at the start of the clip while
 * the placement runs and resuming it when the action stops.
 */
package com.cm.gfarm.api.zooview.impl.species;

import com.cm.gfarm.api.zooview.impl.building.BuildingAllocateAction;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.util.math.Projector;
import lorvario.util.math.RectInt;

public class SpeciesAllocateAction extends BuildingAllocateAction {

    @Override
    public void start(Projector proj, AbstractGdxRenderer model, RectInt clientRect, Time time, float[] values) {
        super.start(proj, model, clientRect, time, values);
        SpineClipRenderer speciesRenderer = (SpineClipRenderer) model;
        // Pause and position 0 keep the creature still on its first frame while it is being
        // placed.
        speciesRenderer.player.pause();
        speciesRenderer.player.setPos(0);

    }

    @Override
    public void stop() {
        // renderer may be null here, so the resume call is guarded.
        if (renderer != null) {
            SpineClipRenderer speciesRenderer = (SpineClipRenderer) renderer;
            speciesRenderer.player.resume();
        }
        super.stop();
    }

}
