/*
 * Draws a tinted tile over each traversable zoo cell as a debug overlay on the view's effects
 * layer. Binding adds an anonymous grid renderer to that layer, and unbinding removes it. On each
 * render, that grid renderer stores the render context in a field, walks the cells through
 * IsoCellIterator with a callback, and then clears the field. The callback skips cells that are
 * not traversable and positions, tints and draws the one injected cellRenderer for each remaining
 * cell.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zooview.impl.common.IsoCellIterator;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.util.lang.Callable;

public class ZooTraversibleCellsViewAdapter extends ZooViewAdapter {

    @Renderer("cell-traversable")
    public AbstractGdxRenderer cellRenderer;

    /**
     * Set only while the grid renderer is drawing, because renderCell reads it to draw each cell.
     */
    protected GdxRenderContext context;

    Color highlightColor = new Color(1, .5f, .5f, .5f);
    
    AbstractGdxRenderer gridRenderer = new AbstractGdxRenderer() {

        final Callable.CP2<ZooCell, Boolean> renderCallback = new Callable.CP2<ZooCell, Boolean>() {
            @Override
            public void call(ZooCell cell, Boolean flag) {
                renderCell(cell, flag);
            }
        };

        @Override
        public void _render(GdxRenderContext renderContext) {
            ZooTraversibleCellsViewAdapter.this.context = renderContext;

            IsoCellIterator.INSTANCE.iterate(cells, viewport, projector, renderCallback);
            
            // Cleared after iteration, so the context does not outlive the render call that
            // supplied it.
            ZooTraversibleCellsViewAdapter.this.context = null;
        };

    };

    @Override
    protected void onBind(ZooView view) {
        super.onBind(view);

        view.addRenderer(ZooViewLayer.EFFECTS, gridRenderer);
    }

    @Override
    protected void onUnbind(ZooView zooView) {
        gridRenderer.remove();

        super.onUnbind(zooView);
    }

    protected void renderCell(ZooCell cell, Boolean flag) {
        if (!cell.isTraversable()) {
            return;
        }

        // The same cellRenderer is reused for every cell, so its transform and color are
        // overwritten on each call before it draws.
        projector.m2v(cell.getX(), cell.getY(), cellRenderer.transform);

        cellRenderer.color.set(highlightColor);

        cellRenderer.render(context);
    }

}
