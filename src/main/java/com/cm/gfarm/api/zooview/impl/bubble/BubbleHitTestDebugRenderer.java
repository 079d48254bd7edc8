/*
 * Debug overlay that outlines a bubble's hit-test bounds in red on the owning unit view's mask
 * layer. create stores the bubble adapter, listens to its model holder and attaches to the unit
 * view. Each frame, _render pauses the sprite batch, combines the batch transform with the
 * inherited transform and the spine renderer's pre and post transforms, and draws the bounds with
 * the shared ShapeRenderer. Any change of the model holder makes the overlay unregister and detach
 * itself.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectFloat;

public class BubbleHitTestDebugRenderer extends AbstractGdxRenderer implements HolderListener<BubbleInfo> {

    /**
     * Static scratch matrices shared by every instance; each is overwritten before it is read in a
     * frame.
     */
    private static final transient Matrix4 matrix  = new Matrix4();
    private static final transient Matrix4 matrix2 = new Matrix4();
    private static final transient Matrix4 savedMatrix = new Matrix4();

    public BubbleRendererAdapter bubbleRendererAdapter;
    private final ShapeRenderer shapeRenderer = GdxHelper.shapeRenderer;


    public void create(BubbleHelper bubbleUnitView, BubbleRendererAdapter bubbleRendererAdapter) {
        this.bubbleRendererAdapter = bubbleRendererAdapter;
        bubbleRendererAdapter.getModelHolder().addListener(this, true);

        // Without a unit view the renderer is never attached, so it is never drawn.
        if (bubbleUnitView.unitView != null) {
            bubbleUnitView.unitView.addRenderer(this, ZooObjLayer.MASK);
        }

    }

    @Override
    public void _render(GdxRenderContext context) {
        if (bubbleRendererAdapter != null && bubbleRendererAdapter.isBound()) {
            RectFloat b = bubbleRendererAdapter.getModel().bounds;
            if (b != null) {
                // The batch is ended while the ShapeRenderer draws and is restarted at the end of
                // this block.
                context.batch.end();

                matrix2.set(context.batch.getTransformMatrix());
                savedMatrix.set(matrix2);
                if (!bubbleRendererAdapter.spineRenderer.preTransform.isIdentity()) {
                    transform.preConcatenate(bubbleRendererAdapter.spineRenderer.preTransform);
                }
                if (!bubbleRendererAdapter.spineRenderer.postTransform.isIdentity()) {
                    transform.concatenate(bubbleRendererAdapter.spineRenderer.postTransform);
                }

                // Converts the 2D affine transform into a Matrix4: translation and scale first,
                // then the shear terms written directly into M01 and M10.
                matrix.setToTranslation(transform.getTranslateX(), transform.getTranslateY(), 0);
                matrix.scale(transform.getScaleX(), transform.getScaleY(), 1);
                matrix.val[Matrix4.M01] = transform.getShearX();
                matrix.val[Matrix4.M10] = transform.getShearY();

                matrix2.mul(matrix);


                // The ShapeRenderer is a shared helper, so its own transform is saved here and
                // restored before end().
                savedMatrix.set(shapeRenderer.getTransformMatrix());
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                shapeRenderer.setProjectionMatrix(context.batch.getProjectionMatrix());
                shapeRenderer.setTransformMatrix(matrix2);

                shapeRenderer.setColor(Color.RED);
                // Draws the four edges; bounds x=10, y=20, w=30, h=40 give corners (10,20),
                // (40,20), (40,60), (10,60).
                shapeRenderer.line(b.x, b.y, b.x + b.w, b.y);
                shapeRenderer.line(b.x + b.w, b.y, b.x + b.w, b.y + b.h);
                shapeRenderer.line(b.x + b.w, b.y + b.h, b.x, b.y + b.h);
                shapeRenderer.line(b.x, b.y + b.h, b.x, b.y);


                shapeRenderer.setTransformMatrix(savedMatrix);
                shapeRenderer.end();

                context.batch.begin();                
            }
        }
    }
    
    @Override
    public void beforeSet(HolderView<BubbleInfo> holder, BubbleInfo newValue, BubbleInfo oldValue) {
    }
    
    @Override
    public void afterSet(HolderView<BubbleInfo> holder, BubbleInfo newValue, BubbleInfo oldValue) {
        
        // Any model change retires this overlay: it stops listening, and removes itself only if it
        // is currently attached.
        bubbleRendererAdapter.getModelHolder().removeListener(this);

        if (parent != null) {
            remove();
        }
    }
}
