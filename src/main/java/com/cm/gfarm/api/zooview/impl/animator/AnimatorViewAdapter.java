/*
 * Shows an animator unit as a looping spine clip on the bubble layer. onBind reads the animator
 * info, takes the shared animator clip set, sets the injected spine renderer's speed, centers it
 * on the unit and starts the clip. It then wraps the renderer in a composite added to the layer
 * and listens to the player's end counter; onUnbind undoes these steps. updateClip rebuilds the
 * scaled, mirrored transform and loops whatever getClip returns. Hit testing tries the object's
 * own shape before the base test.
 */
package com.cm.gfarm.api.zooview.impl.animator;

import com.cm.gfarm.api.zoo.model.assistant.Animator;
import com.cm.gfarm.api.zoo.model.assistant.AnimatorInfo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public class AnimatorViewAdapter extends ZooUnitViewAdapter {

    public AnimatorInfo animatorInfo;

    public Animator animator;

    @Autowired
    public SpineApi spineApi;

    public final CompositeRenderer compositeRenderer = new CompositeRenderer();
    public UnitViewRenderer renderer;

    @Autowired
    public SpineClipRenderer spineRenderer;
    public AbstractClipRenderer clipRenderer;

    public AnimatorClips clips;

    @Override
    protected void onBind(UnitView view) {
        super.onBind(view);

        // animatorInfo is set only when the unit has an Animator component. It is used
        // unconditionally below, so it must already be non-null by then.
        Animator component = view.getModel().find(Animator.class);
        if (component != null) {
            this.animatorInfo = component.info;
        }
        this.unit = view.getModel();
        this.clips = zooViewApi.getAnimatorClips();
        // The shared, autowired spine renderer is what gets attached, configured and later stopped
        // on unbind.
        clipRenderer = spineRenderer;
        clipRenderer.player.setSpeed(animatorInfo.animationSpeed);

        zooView.centerRenderer(clipRenderer, unit);
        AnimatorViewAdapter.this.updateClip();

        // The returned renderer handle is kept so onUnbind can remove it and clear the field.
        renderer = addRenderer(compositeRenderer, ZooObjLayer.BUBBLE);
        compositeRenderer.add(clipRenderer);

        clipRenderer.player.eofCounter.addListener(eofListener);
    }

    @Override
    protected void onUnbind(UnitView view) {
        // The end-counter listener is detached before stopping, so the stop cannot trigger
        // updateClip through it.
        clipRenderer.player.eofCounter.removeListener(eofListener);
        clipRenderer.player.stop();
        renderer.remove();
        renderer = null;
        super.onUnbind(view);
    }

    // animator

    public void updateClip() {
        // Each call sets the scale from animatorInfo.scaleZoo and then mirrors horizontally,
        // before restarting the loop.
        GdxAffineTransform transform = clipRenderer.postTransform;
        transform.setToScale(animatorInfo.scaleZoo);
        transform.flipHorizontal();

        AbstractClip clip = getClip();
        clipRenderer.player.loop(time, clip);
    }

    /**
     * Override point for choosing the clip; here it always returns the idle clip.
     */
    protected AbstractClip getClip() {
        return clips.idle;
    }

    /**
     * Restarts the clip on any value change, whatever the new value is. It is public so other
     * holders can attach it.
     */
    public final HolderListener<Object> updateClipListener = new HolderListener.Adapter<Object>() {
        @Override
        public void afterSet(HolderView<Object> view, Object newValue, Object oldValue) {
            updateClip();
        }
    };

    /**
     * Restarts the clip only when the end counter goes up while the player is still playing, for
     * example from 0 to 3. Decreases and null values are ignored.
     */
    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            if (oldValue != null && newValue != null) {
                if (newValue.getValue() > oldValue.getValue() && clipRenderer.player.isPlaying()) {
                    updateClip();
                }
            }
        }
    };

    @Override
    public boolean hitTest(PointFloat gamePoint, PointFloat rendererHit, PointFloat unitLocalHit) {
        // The object's own hit shape is tried first; the base adapter's test is used only on a
        // miss.
        boolean hit = zooView.hitTestObj(rendererHit, unitLocalHit, unit.get(Obj.class));
        if (!hit) {
            hit = super.hitTest(gamePoint, rendererHit, unitLocalHit);
        }
        return hit;
    }
}
