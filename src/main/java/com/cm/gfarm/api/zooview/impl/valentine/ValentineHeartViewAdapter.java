/*
 * Renders a flying festive event object. It plays the object's fly clip and switches to the
 * collapse clip once the object is collected. When the scheduled event info names a tail effect, a
 * particle effect is also added at the front of the composite renderer. The moveFlip, moving and
 * state holders all trigger updateClip. The movement listeners are attached before the superclass
 * binds and removed after it unbinds. The state listener and the particles are set up after the
 * superclass binds and torn down before it unbinds.
 */
package com.cm.gfarm.api.zooview.impl.valentine;

import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObj;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjState;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectViewAdapter;

import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;

public class ValentineHeartViewAdapter extends FlyingObjectViewAdapter {
    public FestiveEventObj valentineHeart;

    @Autowired
    public ParticleApi particleApi;

    public ParticleEffectRenderer particles;

    /**
     * Raw-typed listener attached to the state holder; any change re-runs clip selection.
     */
    public final HolderListener updateClipListener = new HolderListener.Adapter<Object>(){
        @Override
        public void afterSet(HolderView<Object> holderView, Object object, Object t1) {
            updateClip();
        }
    };

    /**
     * One instance serves both the moveFlip and the moving holders.
     */
    public HolderListener<MBoolean> movingListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean mBoolean, MBoolean t1) {
            updateClip();
        }
    };

    @Override
    public void onBind(UnitView view) {
        // The heart is resolved first: getFlyingObject returns it and the listeners below need it.
        valentineHeart = view.getModel().get(FestiveEventObj.class);

        valentineHeart.moveFlip.addListener(movingListener);
        valentineHeart.moving.addListener(movingListener);

        super.onBind(view);

        FestiveEventInfo eventInfo = valentineHeart.objs.getModel().getScheduledEventInfo();

        // A tail effect is created only when the event info gives a non-empty effect name, so
        // particles may stay null.
        if(!StringHelper.isEmpty(eventInfo.objParticleTailEffect)) {
            particles = particleApi.playEffect(eventInfo.objParticleTailEffect, time, "ui");
            compositeRenderer.add(particles, 0);
        }

        // Attached last, after the superclass and the particles are in place.
        valentineHeart.state.addListener(updateClipListener, true);
    }

    @Override
    public void onUnbind(UnitView zooUnit) {
        valentineHeart.state.removeListener(updateClipListener);

        // Guarded because particles exist only when a tail effect was configured.
        if (particles != null) {
            particles.dispose();
            particles = null;
        }

        super.onUnbind(zooUnit);
        valentineHeart.moveFlip.removeListener(movingListener);
        valentineHeart.moving.removeListener(movingListener);

        // Cleared only after the superclass has unbound and both movement listeners are removed,
        // since each of those steps still reads it.
        valentineHeart = null;
    }

    @Override
    public FlyingObject getFlyingObject() {
        return valentineHeart;
    }

    @Override
    public boolean isFlying() {
        return true;
    }

    @Override
    public SpineClip getClip() {
        FlyingObjectClips objClip = zooViewApi.getFlyingObjectClips(valentineHeart.info);
        SpineClip clip = objClip.fly;

        // The collected state replaces the fly clip with collapse; every other state keeps fly.
        if (valentineHeart.state.is(FestiveEventObjState.collected))
            clip = objClip.collapse;

        return clip;
    }
}
