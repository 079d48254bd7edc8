/*
 * Draws a rectangular cell mask. Each frame, _render fills every cell of bounds with the thin cell
 * sprite and outlines the rectangle with thick horizontal and vertical segments, all projected
 * from cell to view coordinates. After blink is called, the alpha pulses with the given period.
 * renderEdge draws a single edge on request, apart from that frame path.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.cm.gfarm.api.zoo.model.buildings.allocation.CellEdge;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.RectInt;

public class MaskRenderer extends AbstractGdxRenderer {

    @Info
    public ZooViewInfo info;

    @Autowired
    public ZooViewApi zooViewApi;

    public IsometricProjector projector;

    @Renderer("mask-cell-thin")
    public AbstractGdxRenderer cell;

    @Renderer("line-thick-horz")
    public AbstractGdxRenderer lineHorz;

    @Renderer("line-thick-vert")
    public AbstractGdxRenderer lineVert;

    /**
     * Set by the owner before rendering; dx and dy shift cell coordinates for the mask and
     * perimeter but not for renderEdge.
     */
    public RectInt bounds;
    public float dx;
    public float dy;

    /**
     * blinkPeriod stays zero until blink is called, and at zero the colour's alpha is left
     * untouched.
     */
    float blinkPeriod;
    float blinkTimeOffset;

    @Override
    public void init() {
        super.init();
        projector = zooViewApi.projector;
    }

    public void renderMask(GdxRenderContext ctx, RectInt cr, Color c) {
        cell.setColor(c);
        // One sprite per cell, and the upper limits are exclusive.
        for (int x = cr.x; x < cr.getMaxX(); x++) {
            for (int y = cr.y; y < cr.getMaxY(); y++) {
                projector.m2v(x + dx, y + dy, cell.transform);
                cell.render(ctx);
            }
        }
    }

    public void renderPerimeter(GdxRenderContext ctx, RectInt cr, Color c) {
        float x0 = cr.x;
        float x1 = cr.getMaxX();
        float y0 = cr.y;
        float y1 = cr.getMaxY();
        lineHorz.color.set(c);
        lineVert.color.set(c);

        // Each unit of width draws a segment on both the y0 and y1 edges, and each unit of height
        // one on both x0 and x1, so a 2 by 3 rect draws 4 horizontal and 6 vertical segments.
        for (float x = cr.x; x < x1; x++) {
            projector.m2v(x + dx, y0 + dy, lineHorz.transform);
            lineHorz.render(ctx);
            projector.m2v(x + dx, y1 + dy, lineHorz.transform);
            lineHorz.render(ctx);
        }
        for (float y = cr.y; y < y1; y++) {
            projector.m2v(x0 + dx, y + dy, lineVert.transform);
            lineVert.render(ctx);
            projector.m2v(x1 + dx, y + dy, lineVert.transform);
            lineVert.render(ctx);
        }
    }

	public void renderEdge(GdxRenderContext ctx, Color c, int x, int y, CellEdge.EdgeDirection dir) {
		AbstractGdxRenderer line = dir == CellEdge.EdgeDirection.HORIZONTAL ? lineHorz : lineVert;
		line.color.set(c);
		projector.m2v(x, y, line.transform);
		line.render(ctx);
	}

    @Override
    public void _render(GdxRenderContext ctx) {
        if (blinkPeriod > 0) {
            float time = getTime() - blinkTimeOffset;
            // Alpha swings between 0 and 1: it is 0.5 at the blink start, 1 after a quarter period
            // and 0 after three quarters. The value stays in color after the frame.
            color.a = 0.5f + 0.5f * MathUtils.sin(2 * MathUtils.PI * time / blinkPeriod);
        }

        renderMask(ctx, bounds, color);

        renderPerimeter(ctx, bounds, color);
    }

    public void blink(float period) {
        // Storing the start time makes each blink begin at alpha 0.5 and rising.
        blinkTimeOffset = getTime();
        blinkPeriod = period;
    }

    float getTime() {
        return GdxContextGame.instance.time.getTime();
    }

    @Override
    public void reset() {
        super.reset();
    }
}
