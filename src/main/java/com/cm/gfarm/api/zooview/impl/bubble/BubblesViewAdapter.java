/*
 * Draws the bubble renderers of zoo objects through one renderer registered on the zoo view's
 * BUBBLES layer. While bound, that renderer walks the rendered-object tree from
 * renderedObjManager.rootObjs. For each UnitView with an Obj component that is not hidden, it
 * draws only the renderers tagged ZooObjLayer.BUBBLE. A debug flag skips the whole pass.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.impl.common.RenderedObj;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;

public class BubblesViewAdapter extends ZooViewAdapter {

    /**
     * One instance per adapter, added in onBind and removed in onUnbind.
     */
    final AbstractGdxRenderer renderer = new AbstractGdxRenderer() {
        @Override
        public void _render(GdxRenderContext context) {
            if (debugSettings.skipRenderBubbles) {
                return;
            }
            renderObjsRecursively(context, renderedObjManager.rootObjs);
        }

        private void renderObjsRecursively(GdxRenderContext context, Array<RenderedObj> rootObjs) {
            int n = rootObjs.size;
            
            for (int i = 0; i < n; i++) {
                RenderedObj renderedObj = rootObjs.get(i);
                // Children are drawn before their parent, so a parent's bubbles are drawn after
                // theirs.
                if (renderedObj.children.size > 0) {
                    renderObjsRecursively(context, renderedObj.children);
                }
                
                if (renderedObj.payload instanceof UnitView) {
                    UnitView obj = (UnitView) renderedObj.payload;
                    Obj objComponent = obj.getModel().get(Obj.class);
                    
                    // Objects with no Obj component are skipped just like hidden ones.
                    if (objComponent != null && !objComponent.hidden.getBoolean()) {
                        for(int j = 0, m = obj.renderers.size; j < m; ++j) {
                            UnitViewRenderer unitViewRenderer = obj.renderers.get(j);
                            if (unitViewRenderer.layer == ZooObjLayer.BUBBLE) {
                                unitViewRenderer.renderer.render(context);
                            }
                        }
                    }
                }
            }
        }
    };
    
    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);
        
        model.addRenderer(ZooViewLayer.BUBBLES, renderer);
    }
    
    @Override
    protected void onUnbind(ZooView model) {
        // Takes the renderer off the view so it stops drawing once the adapter is unbound.
        renderer.remove();
        super.onUnbind(model);
    }
    
}
