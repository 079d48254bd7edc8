/*
 * Registers a renderer on the MASKS layer when bound and removes it when unbound. On each render
 * it outlines every cell the iso iterator yields for the viewport in black. It then draws each
 * visitor's movable path cell by cell, with one color per visitor.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zooview.impl.common.IsoCellIterator;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.util.lang.Callable;

/**
 * Draws the cell grid and the paths of visitors
 */
public class ZooGridViewAdapter extends ZooViewAdapter {

    /**
     * Colors are assigned by visitor index modulo 4, so the fifth visitor reuses yellow.
     */
    static final Color[] PATH_COLORS = {
        Color.YELLOW,
        Color.CYAN,
        Color.RED,
        Color.MAGENTA
    };
    
    @Renderer("mask-cell-thin")
    public AbstractGdxRenderer cellRenderer;

    @Renderer("path-cell")
    public AbstractGdxRenderer pathRenderer;
    
    
    AbstractGdxRenderer gridRenderer = new AbstractGdxRenderer() {
        
        CellsMask mask;
        // Holds the current render context only for the duration of _render, so the callbacks,
        // which take no context parameter, can reach it.
        GdxRenderContext context;
        
        // The Boolean parameter is ignored; every cell the iterator yields is drawn the same way.
        final Callable.CP2<ZooCell, Boolean> renderCallback = new Callable.CP2<ZooCell, Boolean>() {
            @Override
            public void call(ZooCell cell, Boolean param) {
                projector.m2v(cell.getX(), cell.getY(), cellRenderer.transform);
                cellRenderer.color.set(Color.BLACK);
                cellRenderer.render(context);
            }
        };
        

        final Callable.CP2<ZooCell, Boolean> renderCallbackForTestMask = new Callable.CP2<ZooCell, Boolean>() {
            @Override
            public void call(ZooCell cell, Boolean param) {
                if(mask == null)
                    return;
                
                if(mask.isSet(cell)) {
                    projector.m2v(cell.getX(), cell.getY(), pathRenderer.transform);
                    pathRenderer.color.set(Color.ORANGE);
                    pathRenderer.render(context);
                }
            }
        };

        
        
        public void _render(GdxRenderContext context) {
            this.context = context;
            
            // Visits the cells that fall inside the current viewport under the projector's mapping
            // and draws each through renderCallback.
            IsoCellIterator.INSTANCE.iterate(cells, viewport, projector, renderCallback);

            
            Array<Visitor> components = zoo.unitManager.getComponents(Visitor.class);

            int i = 0;
            for(Visitor visitor : components) {
                Color pathColor = PATH_COLORS[i % PATH_COLORS.length];
                // The color is set once per visitor, and every cell of that visitor's path is
                // drawn in it.
                pathRenderer.color.set(pathColor);
                
                Array<ZooCell> path = visitor.movable.path;
                
                for(int j = 0; j < path.size; j++ ) {
                    ZooCell cell = path.get(j);
                    
                    projector.m2v(cell.getX(), cell.getY(), pathRenderer.transform);
                    pathRenderer.render(context);
                }
                i++;
            }
        
            // Cleared so the renderer does not keep the context after drawing ends.
            this.context = null;
        }
    };


    @Override
    protected void onBind(ZooView zooView) {
        super.onBind(zooView);
        
        // Adding the renderer after super.onBind means the layer is drawn only once the base
        // adapter is bound.
        zooView.addRenderer(ZooViewLayer.MASKS, gridRenderer);
    }
    
    @Override
    protected void onUnbind(ZooView zooView) {
        // The renderer is removed before the base unbind runs, so it is already gone from the
        // layer when the view state is released.
        gridRenderer.remove();
        
        super.onUnbind(zooView);
    }
    
}
