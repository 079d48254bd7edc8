/*
 * Draws a moving zoo unit with the shared spine clip renderer and keeps its animation, facing and
 * skin in step with the unit's model. onBind resolves the Movable component and its info, puts the
 * clip renderer inside a composite renderer on the object layer, and subscribes to the direction
 * and moving holders, the time source and the player's end-of-clip counter; onUnbind undoes these
 * subscriptions. Every trigger leads to updateClip, which rebuilds the scale and mirror transform,
 * asks the subclass for a clip through getClip and picks a spine skin. Each tick, update fades
 * alpha during a teleport and can tie playback speed to movement speed.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zooview.impl.visitor.ClipUpdateReason;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

public abstract class MovableViewAdapter extends ZooUnitViewAdapter implements Time.Listener {

    @Autowired
    public SpineApi spineApi;

    @Autowired
    public SpineClipRenderer spineRenderer;

    public Movable movable;

    public AbstractClipRenderer clipRenderer;

    public ObjInfo objInfo;

    /**
     * Non-null only while updateClipListener is running updateClip, holding the holder whose
     * change caused the update; null for calls from bind, clip end or direct callers.
     */
    public transient HolderView<Object> updateClipHolder;

    /**
     * Last reason given to updateClip; null after updateClip() or after a change in a holder other
     * than dir or moving.
     */
    public ClipUpdateReason clipUpdateReason;

    /**
     * Lets a subclass make any extra holder trigger updateClip through the shared listener; such
     * changes arrive with a null reason because the listener only recognizes dir and moving.
     */
    protected void registerUpdate(Holder holder) {
        holder.addListener(updateClipListener);
    }

    protected void unregisterUpdate(Holder holder) {
        holder.removeListener(updateClipListener);
    }

    /**
     * Calls onClipEof only when the player's end-of-clip counter rises while the player is still
     * playing, for example a change from 2 to 3; the first value (old null), a decrease or a
     * stopped player is ignored.
     */
    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            if (oldValue != null && newValue != null && newValue.getValue() > oldValue.getValue()
                    && clipRenderer.player.isPlaying()) {
                onClipEof();
            }
        };
    };
    public final CompositeRenderer compositeRenderer = new CompositeRenderer();
    public MovableClips clips;

    @Override
    public void update(Time time) {
        // No teleport state means fully opaque; true fades in with progress (progress 0.25 gives
        // alpha 0.25) and false fades out (0.25 gives 0.75).
        float alpha = 1f;
        Boolean state = movable.teleportState.get();
        if (state != null) {
            float progress = movable.teleportTask.getTask().getProgressNormal();
            alpha = state ? progress : 1f - progress;
        }
        clipRenderer.color.a = alpha;
        // Zero keeps the speed set in onBind from objInfo.animationSpeed; otherwise the bind speed
        // is replaced each tick, for example factor 0.5 with movable.speed 4 plays at speed 2.
        if (objInfo.animationSpeedFromVelocity != 0f) {
            float alteredSpeed = objInfo.animationSpeedFromVelocity * movable.speed;
            clipRenderer.player.setSpeed(alteredSpeed);
        }
    }

    public void updateClip(ClipUpdateReason reason) {
        clipUpdateReason = reason;
        // Facing N or W mirrors the clip horizontally; setToScale resets the transform first, so
        // mirroring does not pile up over repeated calls.
        boolean flipY = movable.dir.get().is(Dir.N, Dir.W);
        GdxAffineTransform t = clipRenderer.postTransform;
        t.setToScale(objInfo.scaleZoo);
        if (flipY)
            t.flipHorizontal();
        SkinnedBuildingInfo si = zoo.buildingSkins.findSkinBuildingInfo(objInfo);

        // A null clip stops the player so the previous animation does not keep looping.
        AbstractClip clip = getClip();
        if (clip != null) {
            clipRenderer.player.loop(time, clip);
            if (clip instanceof SpineClip) {
                SpineClip spineClip = (SpineClip) clip;
                // The skin is chosen from the clip's skeleton set, lock state, the zoo's
                // building-skin override if one exists, the clips' skin id and the zoo-wide
                // preferred skin; the cast below holds because onBind assigns spineRenderer to
                // clipRenderer.
                String prefSkin = zooViewApi.getPreferredSpineSkin(zoo);
                String bestSkin = zooViewApi.selectBuildingSpineSkin(spineClip.set, null, objInfo, isLocked(),
                        si == null ? null : si.spineSkin, getSkinId(), prefSkin);

                SpineClipPlayer player = ((SpineClipRenderer) clipRenderer).player;
                player.state.setSkin(bestSkin);
            }
        } else {
            clipRenderer.player.stop();
        }
    }

    /**
     * Handle returned by addRenderer; onUnbind uses it to take the composite out of the view.
     */
    UnitViewRenderer renderer;

    @Override
    protected void onBind(UnitView unitView) {
        super.onBind(unitView);
        // movable and objInfo must be set before updateClip and before the time listener is added,
        // because both update and updateClip read them; the first clip is built with reason bind
        // before any listener can fire.
        movable = unit.get(Movable.class);
        objInfo = movable.obj.info;
        clipRenderer = spineRenderer;
        clipRenderer.player.setSpeed(objInfo.animationSpeed);
        zooView.centerRenderer(clipRenderer, unit);

        updateClip(ClipUpdateReason.bind);

        renderer = addRenderer(compositeRenderer, ZooObjLayer.OBJ);

        compositeRenderer.add(clipRenderer);

        if (movable != null) {
            movable.dir.addListener(updateClipListener);
            movable.moving.addListener(updateClipListener);
        }
        // Registering with the time source makes update run every tick.
        getTime().addListener(this);

        clipRenderer.player.eofCounter.addListener(eofListener);
    }

    protected void onClipEof() {
        updateClip(ClipUpdateReason.clipEof);
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        // Reverses onBind: listeners are detached and the player stopped before movable is
        // cleared, and clips is cleared only after the base unbind.
        clipRenderer.player.eofCounter.removeListener(eofListener);
        if (movable != null) {
            movable.dir.removeListener(updateClipListener);
            movable.moving.removeListener(updateClipListener);
        }
        clipRenderer.player.stop();
        renderer.remove();
        renderer = null;
        movable = null;
        getTime().removeListener(this);
        super.onUnbind(unitView);
        clips = null;
    }

    /**
     * Refreshes the clip with a null reason.
     */
    public void updateClip() {
        updateClip(null);
    }

    protected abstract AbstractClip getClip();

    /**
     * Null when no clips have been assigned.
     */
    protected String getSkinId() {
        return clips == null ? null : clips.skin;
    }

    @Override
    public boolean hitTest(PointFloat point, PointFloat min, PointFloat max) {
        Obj obj = unit.get(Obj.class);
        boolean hit = zooView.hitTestObj(min, max, obj);
        if (!hit) {
            hit = super.hitTest(point, min, max);
        }
        return hit;
    }

    protected boolean isLocked() {
        return objInfo.isLocked(zoo);
    }

    /**
     * Maps the changed holder to a reason by identity: dir, moving, or null for holders added
     * through registerUpdate.
     */
    public final HolderListener updateClipListener = new HolderListener.Adapter<Object>() {
        @Override
        public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
            ClipUpdateReason reason = null;
            if ((Object) holder == movable.dir)
                reason = ClipUpdateReason.dir;
            else if ((Object) holder == movable.moving) {
                reason = ClipUpdateReason.moving;
            }
            updateClipHolder = holder;
            updateClip(reason);
            updateClipHolder = null;
        }
    };

}
