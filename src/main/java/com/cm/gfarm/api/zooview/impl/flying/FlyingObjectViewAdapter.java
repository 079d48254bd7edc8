/*
 * Draws a flying object as a looping Spine clip on the bubble layer and keeps its animation speed
 * matched to the object's motion. Binding reads the object's info, centers and sets up the clip
 * renderer, wraps it in the composite renderer, and subscribes to time ticks and to the player's
 * end counter. Unbinding undoes these steps. Each tick recomputes the playback speed. Each time
 * the clip reaches its end, it is loaded again through getClip, so subclasses can change the clip
 * or its flip between loops.
 */
package com.cm.gfarm.api.zooview.impl.flying;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public abstract class FlyingObjectViewAdapter extends ZooUnitViewAdapter implements Time.Listener {

    @Autowired
    public SpineApi spineApi;

    @Autowired
    public SpineClipRenderer clipRenderer;

    public FlyingObjectInfo objInfo;

    public abstract boolean isFlying();

    public abstract FlyingObject getFlyingObject();

    public abstract SpineClip getClip();

    public final CompositeRenderer compositeRenderer = new CompositeRenderer();
    protected UnitViewRenderer renderer;

    private final float minAnimationSpeed = 0.2f;

    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);

        // objInfo has to be set first, because update, updateClip and the speed call all read it.
        objInfo = getFlyingObject().getInfo();
        clipRenderer.player.setSpeed(objInfo.animationSpeed);
        zooView.centerRenderer(clipRenderer, unit);
        // The clip starts looping before its renderer joins the layer, so the first frame already
        // has its scale, flip and skin.
        updateClip();

        renderer = addRenderer(compositeRenderer, ZooObjLayer.BUBBLE);
        compositeRenderer.add(clipRenderer);

        getTime().addListener(this);
        clipRenderer.player.eofCounter.addListener(eofListener);
    }

    @Override
    protected void onUnbind(UnitView model) {
        clipRenderer.player.eofCounter.removeListener(eofListener);
        clipRenderer.player.stop();
        renderer.remove();
        renderer = null;

        getTime().removeListener(this);
        super.onUnbind(model);
    }

    @Override
    public void update(Time time) {
        // Example: velocity 10, animationSpeedFromVelocity 0.5 and current speed 1 give
        // velocityBase max(2, 1) = 2 and a playback speed of 1. The 0.2 floor keeps a slow
        // object's animation from stalling. When the object is not flying, the fixed
        // animationSpeed is used.
        if (objInfo.animationSpeedFromVelocity != 0.0f && isFlying()) {
            float velocityBase = Math.max(objInfo.velocity * minAnimationSpeed, getFlyingObject().speed);
            float speed = objInfo.animationSpeedFromVelocity * velocityBase;
            clipRenderer.player.setSpeed(speed);
        } else {
            clipRenderer.player.setSpeed(objInfo.animationSpeed);
        }
    }

    public void updateClip() {
        GdxAffineTransform transform = clipRenderer.postTransform;

        // Setting the scale resets the transform on every call, so a flip is applied once per clip
        // and is not undone on the next loop.
        transform.setToScale(objInfo.scaleZoo);

        if (getFlyingObject().moveFlip.getBoolean()) {
            transform.flipHorizontal();
        }

        SpineClip clip = getClip();
        clipRenderer.player.loop(time, clip);
        if (objInfo.spineSkin != null) {
            clipRenderer.spinePlayer.state.setSkin(objInfo.spineSkin);
        }
    }

    // refreshes the clip each time the playing clip reaches its end
    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // Only a rise in the counter counts. Null values are ignored, and a stopped player
            // does not restart.
            if (oldValue != null && newValue != null) {
                if (newValue.getValue() > oldValue.getValue()) {
                    if (clipRenderer.player.isPlaying()) {
                        updateClip();
                    }
                }
            }
        }
    };

    @Override
    public boolean hitTest(PointFloat result, PointFloat pointW, PointFloat pointS) {
        boolean result2 = zooView.hitTestObj(pointW, pointS, unit.get(Obj.class));
        // The inherited hit test runs only when the zoo object test misses.
        return !result2 ? super.hitTest(result, pointW, pointS) : result2;
    }
}
