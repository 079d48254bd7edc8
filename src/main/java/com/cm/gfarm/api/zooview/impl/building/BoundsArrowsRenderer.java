/*
 * Draws four arrows around a rectangle of map cells, one for each direction in Dir.PRIMARY, pushed
 * outward from the rectangle's edges by a base offset plus a sine swing. After setConfig, the
 * arrows grow from zero to full size over the fade time. setConfig must run before _render,
 * because it fills the renderer slots and resets the scale. Each _render call then moves the
 * shared scale forward by that frame's dt.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.GenericBean;
import lorvario.util.math.Dir;
import lorvario.util.math.Projector;
import lorvario.util.math.RectInt;

/**
 * Renders moving arrows near the building bounds edge when building is relocating.
 */
@Bean(singleton = false)
public class BoundsArrowsRenderer extends GenericBean {

    float arrowsBaseOffset;
    float arrowsFadeTime;
    float arrowsOffsetAmplitude;
    float arrowsScale;
    float arrowsSwingTime;

    /**
     * Indexed by Dir ordinal; only the N, E, S and W slots are filled by setConfig, and each of
     * them must be set before _render.
     */
    final AbstractGdxRenderer[] arrowRenderers = new AbstractGdxRenderer[Dir.values().length];

    public void setConfig(float fadeTime, float swingTime, float offset, float offsetAmplitude,
            AbstractGdxRenderer n, AbstractGdxRenderer e, AbstractGdxRenderer w, AbstractGdxRenderer s) {
        // Setting the scale back to zero makes the next frames fade the arrows in again.
        arrowsScale = 0;
        arrowsFadeTime = fadeTime;
        arrowsSwingTime = swingTime;
        arrowsBaseOffset = offset;
        arrowsOffsetAmplitude = offsetAmplitude;

        arrowRenderers[Dir.N.ordinal()] = n;
        arrowRenderers[Dir.E.ordinal()] = e;
        arrowRenderers[Dir.S.ordinal()] = s;
        arrowRenderers[Dir.W.ordinal()] = w;
    }

    public void _render(Projector p, GdxRenderContext context, Time time, Color color, RectInt bounds, float dx,
            float dy) {
        float currentTime = time.getTime();
        float dt = time.getDt();
        // arrow fade in
        if (arrowsScale < 1) {
            // With fadeTime 0.3 and a dt of 0.1 per frame, the scale goes 0.33, 0.67, then about
            // 1.0, and it is clamped so it never passes 1.
            arrowsScale += dt / arrowsFadeTime;
            if (arrowsScale > 1) {
                arrowsScale = 1;
            }
        }
        // The offset swings between base minus amplitude and base plus amplitude; with 0.2 for
        // both it moves from 0 to 0.4 cells beyond the edge.
        float alterOffset = MathUtils.sin(currentTime / arrowsSwingTime) * arrowsOffsetAmplitude
                + arrowsBaseOffset;

        for (Dir dir : Dir.PRIMARY) {
            AbstractGdxRenderer renderer = arrowRenderers[dir.ordinal()];
            renderer.setColor(color);
            float px = bounds.getCenterX();
            float py = bounds.getCenterY();
            // A horizontal direction moves the arrow from the center to the left or right edge
            // (half the width), then a further alterOffset outward; vertical directions do the
            // same on y.
            if (dir.isHorz()) {
                px += dir.vx * bounds.w * 0.5f + dir.vx * alterOffset;
            } else {
                py += dir.vy * bounds.h * 0.5f + dir.vy * alterOffset;
            }
            GdxAffineTransform t = renderer.transform;
            p.m2v(px + dx, py + dy, t);
            // scale from center
            if (arrowsScale < 1) {
                t.scale(arrowsScale, arrowsScale);
            }
            renderer.render(context);
        }
    }

}
