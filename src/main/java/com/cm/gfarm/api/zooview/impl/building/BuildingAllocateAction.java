/*
 * Plays a keyframed scale-and-shift animation on one renderer. While it runs, it is plugged in as
 * that renderer's transform action. start clears any earlier run, stores the keyframes, projector
 * and bounds, and links the renderer. onUpdate treats the value it gets as time spent in the
 * keyframe sequence and interpolates the current scale and offset. transform applies them around
 * the projected center of the building bounds each time the renderer draws. Once the time is past
 * the last keyframe, stop unlinks the renderer and drops the stored references.
 */
package com.cm.gfarm.api.zooview.impl.building;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.render.model.TransformAction;
import lorvario.util.math.Projector;
import lorvario.util.math.RectInt;

public class BuildingAllocateAction extends TimeAction implements TransformAction {
    private RectInt buildingBounds;
    private float dX;
    private float dY;
    private Projector projector;
    protected AbstractGdxRenderer renderer;
    private float scaleX;
    
    private float scaleY;
    
    private float[] transformations;

    public void start(Projector projector, AbstractGdxRenderer r, RectInt buildingBounds, Time time, float[] transformations) {
        // Stopping first unlinks a renderer left over from an earlier run, so two renderers never
        // share this action.
        stop();
        this.transformations = transformations;
        this.projector = projector;
        this.buildingBounds = buildingBounds;
        setTime(time);
        scaleX = 1;
        scaleY = 1;
        dX = 0;
        dY = 0;
        renderer = r;
        if (r != null) {
            r.transformAction = this;
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (renderer != null) {
            renderer.transformAction = null;
            renderer = null;
        }
        transformations = null;
        buildingBounds = null;
        projector = null;
    }

    @Override
    public boolean transform(GdxRenderContext context, AbstractGdxRenderer renderer) {
        // With no time set, the action applies no transform and returns false.
        if (time == null) {
            return false;
        }
        float tx = renderer.transform.getTranslateX();
        float ty = renderer.transform.getTranslateY();
        float bx = projector.m2vx(buildingBounds.getCenterX(), buildingBounds.getCenterY());
        float by = projector.m2vy(buildingBounds.getCenterX(), buildingBounds.getCenterY());
        // Moving to the building center, scaling, then moving back makes the scale pivot on the
        // building center instead of the renderer origin. Example: renderer at x 100 and center at
        // 140 gives +40, scale, then -40, so the center point stays at 140.
        float translateX = bx - tx;
        float translateY = by - ty;
        renderer.transform.translate(translateX, translateY);
        renderer.transform.scale(scaleX, scaleY);
        renderer.transform.translate(-translateX + dX, -translateY + dY);
        return true;
    }

    @Override
    protected void onUpdate(float delta) {
        // Interpolation starts from the identity (scale 1, no shift), so the first keyframe eases
        // in from the renderer's normal look.
        float previousScaleX = 1;
        float previousScaleY = 1;
        float previousDX = 0;
        float previousDY = 0;
        // transformations hold groups of (scaleX, scaleY, dX, dY, duration)
        for (int i = 0; i < transformations.length;) {
            float nextScaleX = transformations[i++];
            float nextScaleY = transformations[i++];
            float nextDX = transformations[i++];
            float nextDY = transformations[i++];
            float dt = transformations[i++];
            if (delta <= dt) {
                scaleX = previousScaleX + (nextScaleX - previousScaleX) / dt * delta;
                scaleY = previousScaleY + (nextScaleY - previousScaleY) / dt * delta;
                dX = previousDX + (nextDX - previousDX) / dt * delta;
                dY = previousDY + (nextDY - previousDY) / dt * delta;
                return;
            } else {
                previousScaleX = nextScaleX;
                previousScaleY = nextScaleY;
                previousDX = nextDX;
                previousDY = nextDY;
                delta -= dt;
            }
        }
        // Reached only when delta is longer than the total of all durations; the animation ends at
        // that point.
        stop();
    }

}
