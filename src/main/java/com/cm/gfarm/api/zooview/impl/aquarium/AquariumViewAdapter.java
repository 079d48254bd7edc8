/*
 * Renders an aquarium building by wrapping the building renderer from the superclass in an
 * AquariumScissoredRenderer. It also places particle bubble effects at three placeholder children.
 * When the first child composite has more than one child, the wrapper clips part of the drawing in
 * one of two ways. It uses a clip shader whose four line points come from the screen rectangle of
 * the object's view bounds, or, when onBind finds no such shader, two scissor rectangles pushed
 * and popped across render passes. The pass is chosen by childrenPass, which is set from outside,
 * and both paths share the outer scissorsRawRect and scissorsRect fields.
 */
package com.cm.gfarm.api.zooview.impl.aquarium;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.impl.building.BuildingViewAdapter;

import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.render.model.shader.BrokenLineClipShaders;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

public class AquariumViewAdapter extends BuildingViewAdapter {

    //--------------------------------------------------------------------------------------------------

    public class AquariumScissoredRenderer extends CompositeRenderer {

        /**
         * Set in onBind: true when no clip shader is available, which switches _render to the
         * scissor path and raises getMaxChildrenPass from 1 to 2.
         */
        private boolean shaderDisabled = false;
        
        /**
         * Batch shader saved in pass 0 of the shader path and restored, then cleared, on the next
         * pass; null means there is nothing to restore.
         */
        private ShaderProgram oldShader;
        
        /**
         * True only while a rect pushed by renderScissored is on the ScissorStack, so each pop
         * matches a successful push; pushScissors returns false for an empty area, and then
         * nothing is pushed.
         */
        private boolean scissorsAdded = false;
        
        /**
         * Current render pass, set through setChildrenPass; 0 is the first pass, and
         * getMaxChildrenPass gives the highest pass the code tells apart.
         */
        int childrenPass = 0;
        
        public int getMaxChildrenPass() {
            return shaderDisabled ? 2 : 1;
        }
        
        public void setChildrenPass(int childrenPass) {
            this.childrenPass = childrenPass;
        }
        
        @Override
        public void _render(GdxRenderContext context) {
            // With no children there is nothing to draw or clip.
            if (renderers.size == 0) {
                return;
            }
            
            // Only the first child is examined: clipping applies when it is a composite holding
            // two or more renderers, otherwise all children are drawn normally in every pass.
            AbstractGdxRenderer renderer = renderers.get(0);
            if (!(renderer instanceof CompositeRenderer)) {
                super._render(context);
                return;
            }
            CompositeRenderer cr = (CompositeRenderer) renderer;
            if (cr.renderers.size <= 1) {
                super._render(context);
                return;
            }
            
            if (shaderDisabled) {
                renderScissored(context);
            } else {
                renderWithShader(context);
            }
        }
        
        private void renderWithShader(GdxRenderContext context) {
            // Pass 0 draws the children, then switches the batch to the clip shader, which stays
            // active for whatever is drawn until the next pass restores the old one.
            if (childrenPass == 0) {
                super._render(context);
                RectFloat viewBounds = getModel().getModel().get(Obj.class).viewBounds;
                // Empty or negative bounds leave the current shader in place and oldShader unset,
                // so the later pass restores nothing.
                if (viewBounds.w <= 0 || viewBounds.h <= 0) {
                    return;
                }
                // Flush so sprites already queued are drawn with the current shader.
                context.batch.flush();
                // The view bounds are converted to a screen-space rectangle through the stage
                // camera, viewport and batch transform, and the result is written into
                // scissorsRect.
                scissorsRawRect.set(viewBounds.x, viewBounds.y, viewBounds.w, viewBounds.h);
                UnitView uv = getModel();
                Stage stage = uv.manager.widget.getStage();
                ScissorStack.calculateScissors(
                        stage.getCamera()
                        , stage.getViewport().getScreenX(), stage.getViewport().getScreenY(), stage.getViewport().getScreenWidth(), stage.getViewport().getScreenHeight()
                        , context.batch.getTransformMatrix()
                        , scissorsRawRect
                        , scissorsRect
                    );
                oldShader = context.batch.getShader();
                ShaderProgram shader = BrokenLineClipShaders.getBrokenLineClipShader();
                // A second flush ensures no sprite is queued when the shader is swapped.
                context.batch.flush();
                context.batch.setShader(shader);
                
                // clip line points, relative to the screen scissor rect
                shader.setUniformf("p1", scissorsRect.x, scissorsRect.y + scissorsRect.height * 0.470f);
                shader.setUniformf("p2", scissorsRect.x + scissorsRect.width * 0.407f, scissorsRect.y + scissorsRect.height * 0.192f);
                shader.setUniformf("p3", scissorsRect.x + scissorsRect.width * 0.620f, scissorsRect.y + scissorsRect.height * 0.199f);
                shader.setUniformf("p4", scissorsRect.x + scissorsRect.width, scissorsRect.y + scissorsRect.height * 0.440f);

            } else {
                // Any later pass first restores the shader saved in pass 0, flushing what was
                // drawn with the clip shader, then draws the children normally.
                if (oldShader != null) {
                    context.batch.flush();
                    context.batch.setShader(oldShader);
                    oldShader = null;
                }
                super._render(context);
            }
        }
        
        private void renderScissored(GdxRenderContext context) {
            RectFloat viewBounds = getModel().getModel().get(Obj.class).viewBounds;
            // Zero-size bounds skip clipping in every pass and just draw the children.
            if (viewBounds.w == 0 || viewBounds.h == 0) {
                super._render(context);
                return;
            }
            
            UnitView uv = getModel();
            Stage stage = uv.manager.widget.getStage();
            
            // Pass 0 draws the children unclipped, then pushes the view bounds shifted up by 200
            // units, so the following draws are clipped to that rect.
            if (childrenPass == 0) {
                super._render(context);
                scissorsRawRect.set(viewBounds.x, viewBounds.y + 200, viewBounds.w, viewBounds.h);
                ScissorStack.calculateScissors(
                        stage.getCamera()
                        , stage.getViewport().getScreenX(), stage.getViewport().getScreenY(), stage.getViewport().getScreenWidth(), stage.getViewport().getScreenHeight()
                        , context.batch.getTransformMatrix()
                        , scissorsRawRect
                        , scissorsRect
                    );
                // Flush before each push or pop so queued sprites are drawn under the scissor
                // state they were queued in.
                context.batch.flush();
                if (ScissorStack.pushScissors(scissorsRect)) {
                    scissorsAdded = true;
                }
            } else if (childrenPass == 1) {
                // Pass 1 draws the children still clipped by the pass-0 rect, then swaps that rect
                // for a second one.
                super._render(context);
                if (scissorsAdded) {
                    context.batch.flush();
                    ScissorStack.popScissors();
                    scissorsAdded = false;
                }
                // For bounds x=0, y=0, w=1000, h=500 this gives x=200, y=110, w=600, h=90, while
                // the pass-0 rect was x=0, y=200, w=1000, h=500.
                scissorsRawRect.set(viewBounds.x + 200, viewBounds.y + 110, viewBounds.w - 400, 90);
                ScissorStack.calculateScissors(
                        stage.getCamera()
                        , stage.getViewport().getScreenX(), stage.getViewport().getScreenY(), stage.getViewport().getScreenWidth(), stage.getViewport().getScreenHeight()
                        , context.batch.getTransformMatrix()
                        , scissorsRawRect
                        , scissorsRect
                    );
                context.batch.flush();
                if (ScissorStack.pushScissors(scissorsRect)) {
                    scissorsAdded = true;
                }
            } else {
                // Passes from 2 on pop the second rect and draw the children with no scissor.
                if (scissorsAdded) {
                    context.batch.flush();
                    ScissorStack.popScissors();
                    scissorsAdded = false;
                }
                super._render(context);
            }
        }
        
        @Override
        public AbstractGdxRenderer findChild(String id) {
            // Lookups skip this wrapper's own list and search only the first child composite, so
            // ids such as bub0 resolve inside the building renderer; anything else yields null.
            if (renderers.size > 0) {
                AbstractGdxRenderer renderer = renderers.get(0);
                if (renderer instanceof CompositeRenderer) {
                    CompositeRenderer cr = (CompositeRenderer) renderer;
                    return cr.findChild(id);
                }
            }
            return null;
        }
        
    }

    //--------------------------------------------------------------------------------------------------

    public final AquariumScissoredRenderer aquariumScissoredRenderer = new AquariumScissoredRenderer();
    
    //--------------------------------------------------------------------------------------------------

    @Autowired    
    public ParticleApi particleApi;
    
    /**
     * Scratch rectangles used by the inner renderer and reused on every pass: the raw rect is in
     * the object's view coordinates, and the other receives the computed screen rect.
     */
    private final Rectangle scissorsRawRect = new Rectangle();
    
    private final Rectangle scissorsRect = new Rectangle();

    //--------------------------------------------------------------------------------------------------

    @Override
    protected void onBind(UnitView view) {
        super.onBind(view);
        // A null shader from BrokenLineClipShaders selects the scissor fallback until the next
        // bind.
        aquariumScissoredRenderer.shaderDisabled = BrokenLineClipShaders.getBrokenLineClipShader() == null;
    }
    
    //--------------------------------------------------------------------------------------------------

    private void setupBubbles(AbstractGdxRenderer buildingRenderer) {
        // Only composite building renderers have placeholder children to replace; other renderers
        // get no bubbles.
        if (buildingRenderer instanceof CompositeRenderer) {
            CompositeRenderer cr = (CompositeRenderer) buildingRenderer;
            
            // The lock state is read once and applied to all three placeholders.
            boolean locked = isLocked();
            addAquariumBubbleEffect(cr, "bub0", locked);
            addAquariumBubbleEffect(cr, "bub1", locked);
            addAquariumBubbleEffect(cr, "bub2", locked);
        }
    }

    @Override
    protected boolean isLocked() {
        return zoo.aquarium.levelLock.isLocked();
    }

    void addAquariumBubbleEffect(CompositeRenderer cr, String id, boolean locked) {
        // The placeholder is always hidden. When the aquarium is unlocked, an aquaBubbles effect
        // takes its place: it copies the placeholder's postTransform and is inserted at its index,
        // which moves the placeholder one slot later.
        AbstractGdxRenderer rr = cr.findChild(id);
        rr.hidden = true;
        if (!locked) {
            ParticleEffectRenderer e = particleApi.playEffect("aquaBubbles", time, "ui");
            int index = cr.renderers.indexOf(rr, true);
            e.postTransform.setTransform(rr.postTransform);
            cr.add(e, index);
        }
    }

    @Override
    protected AbstractGdxRenderer getBuildingRenderer() {
        // The superclass renderer becomes the first child of the wrapper, the position that
        // _render and findChild inspect, and the wrapper is returned in its place.
        AbstractGdxRenderer buildingRenderer = super.getBuildingRenderer();

        aquariumScissoredRenderer.add(buildingRenderer);
        setupBubbles(buildingRenderer);
        return aquariumScissoredRenderer;
    }
    
}
