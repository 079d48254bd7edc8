/*
 * Bound to a BuildingAllocation, this draws the placement mask on screen. Each bought cell in the
 * wide bounds gets a tile colored by where it lies and whether the mask allows it. Then come the
 * perimeters of the building and its sidewalk, the blocked cell edges, and last the moving
 * relocation arrows. onBind hands the arrow timing and the four arrow sprites to
 * BoundsArrowsRenderer, and that restarts the arrow fade-in on each bind. The renderer field lets
 * this drawing be placed wherever an AbstractGdxRenderer is expected.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocationMask;
import com.cm.gfarm.api.zoo.model.buildings.allocation.CellEdge;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zooview.impl.common.MaskRenderer;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.map2d.Map2D;

public class BuildingAllocationMaskRenderer extends BindableImpl<BuildingAllocation> {

    @Autowired
    public BoundsArrowsRenderer boundsArrowsRenderer;

    /**
     * A shift in model cells, added to every tile position and passed on to the arrows so they
     * move together.
     */
    float dx;
    float dy;

    @Info
    public ZooViewInfo info;

    @Autowired
    public MaskRenderer maskRenderer;

    @Renderer("relocationArrow_bottomLeft")
    public AbstractGdxRenderer relocationArrowBottomLeft;

    @Renderer("relocationArrow_bottomRight")
    public AbstractGdxRenderer relocationArrowBottomRight;

    @Renderer("relocationArrow_topLeft")
    public AbstractGdxRenderer relocationArrowTopLeft;

    @Renderer("relocationArrow_topRight")
    public AbstractGdxRenderer relocationArrowTopRight;

    public final AbstractGdxRenderer renderer = new AbstractGdxRenderer() {
        @Override
        public void _render(GdxRenderContext context) {
            BuildingAllocationMaskRenderer.this.render(context);
        }
    };

    /**
     * These timings are measured in the same units as the Time dt and time that
     * BoundsArrowsRenderer reads.
     */
    float arrowsFadeTime = 0.3f;
    float arrowsSwingTime = 0.2f;
    float arrowsBaseOffset = 0.2f;
    float arrowsOffsetAmplitude = 0.2f;

    @Override
    public void onBind(BuildingAllocation model) {
        super.onBind(model);
        // setConfig takes north, east, west, south. The sprites are passed as top-left to north,
        // top-right to east, bottom-left to west and bottom-right to south, which matches each map
        // axis to its diagonal arrow in the isometric view.
        boundsArrowsRenderer.setConfig(
                arrowsFadeTime, arrowsSwingTime, arrowsBaseOffset, arrowsOffsetAmplitude, 
                relocationArrowTopLeft, relocationArrowTopRight, relocationArrowBottomLeft, relocationArrowBottomRight);
    }

    protected final CellIterator boundsIterator = new CellIterator();

    public void render(GdxRenderContext context) {
        IsometricProjector p = maskRenderer.projector;
        BuildingAllocation model = this.model;

        BuildingAllocationMask mask = model.mask;
        Map2D<ZooCell> map = mask.getModel();
        AbstractGdxRenderer cell = maskRenderer.cell;
        for (ZooCell i : boundsIterator.iterate(map, model.maskWideBounds)) {
            // Empty map slots and cells the player has not bought get no tile.
            if (i == null || !i.isBought()) {
                continue;
            }
            // The color checks run from the outside in: outside the sidewalk bounds, then blocked
            // by the mask, then inside the building bounds, then the allowed sidewalk ring. A cell
            // gets the first color whose test it meets.
            if (!model.boundsWithSidewalk.contains(i.getX(), i.getY())) {
                cell.setColor(info.buildingAllocationMaskOuterColor);
            } else if (!mask.isSet(i)) {
                cell.setColor(info.buildingAllocationMaskDisabledColor);
            } else if (model.bounds.contains(i.getX(), i.getY())) {
                cell.setColor(info.buildingAllocationMaskEnabledColorInside);
            } else {
                cell.setColor(info.buildingAllocationMaskEnabledColor);
            }
            p.m2v(i.getX() + dx, i.getY() + dy, cell.transform);
            cell.render(context);
        }

        // The sidewalk outline is drawn only for buildings with a sidewalk.
        if (model.buildingInfo.sidewalk) {
            maskRenderer.renderPerimeter(context, model.boundsWithSidewalk, info.buildingAllocationMaskEnabledColor);
        }

        maskRenderer.renderPerimeter(context, model.bounds, info.buildingAllocationMaskEnabledColorInside);
        // Blocked edges are drawn after the perimeters, so they appear on top of the outline
        // color.
        for (CellEdge i : model.edges) {
            maskRenderer.renderEdge(context, info.buildingAllocationMaskDisabledColor, i.x, i.y, i.dir);
        }
        // The arrows are drawn last and in white, so they sit above the mask. They surround the
        // sidewalk bounds, not just the building, and use the zoo clock for both the fade and the
        // swing.
        boundsArrowsRenderer._render(p, context, model.getZoo().time, Color.WHITE, model.boundsWithSidewalk, dx, dy);
    }

}
