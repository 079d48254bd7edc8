/*
 * Shows a Christmas wish as a flying object with a particle tail. Binding reads the XmasWish part,
 * listens to its movement flags, runs the base flying binding, starts the tail effect inside the
 * composite renderer and listens to its state. Any of these changes calls updateClip, and getClip
 * returns the collapse clip once the wish is collected and the fly clip otherwise. Unbind undoes
 * these steps, disposing the particles before the base unbind.
 */
package com.cm.gfarm.api.zooview.impl.xmas;

import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWishState;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectViewAdapter;

import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class XmasWishViewAdapter extends FlyingObjectViewAdapter {

   public XmasWish                xmasWish;

   @Autowired
   public ParticleApi             particleApi;
   
   public ParticleEffectRenderer  particles;
   
   /**
    * Re-selects the clip on each change of the wish state.
    */
   public final HolderListener updateClipListener = new HolderListener.Adapter<Object>() {
      @Override
      public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
         updateClip();
      }
   };
   
   /**
    * Shared by moveFlip and moving, so a flip or a start or stop of movement re-selects the clip.
    */
   public HolderListener<MBoolean> movingListener = new HolderListener.Adapter<MBoolean>() {
      @Override
      public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
         updateClip();
      }
   };

   @Override
   public void onBind(UnitView unitView) {
      xmasWish = unitView.getModel().get(XmasWish.class);
      // The movement listeners are attached before super.onBind and removed after super.onUnbind.
      xmasWish.moveFlip.addListener(movingListener);
      xmasWish.moving.addListener(movingListener);

      super.onBind(unitView);

      // The tail effect uses the adapter's time, plays on the "ui" layer and goes into the
      // composite renderer at index 0.
      particles = particleApi.playEffect(xmasWish.xmasWishes.eventInfo.xmasWishParticleTailEffect, time, "ui");
      compositeRenderer.add(particles, 0);

      xmasWish.state.addListener(updateClipListener, true);
   }

   @Override
   public void onUnbind(UnitView unitView) {

      xmasWish.state.removeListener(updateClipListener);

      // The particle renderer is disposed before the base unbind runs.
      particles.dispose();

      super.onUnbind(unitView);
      
      xmasWish.moveFlip.removeListener(movingListener);
      xmasWish.moving.removeListener(movingListener);

      xmasWish = null;
   }

   @Override
   public FlyingObject getFlyingObject() {
      return xmasWish;
   }
   
   @Override
   public SpineClip getClip() {
      // Clips are fetched on every call rather than cached.
      FlyingObjectClips clips = zooViewApi.getFlyingObjectClips(xmasWish.info);

      SpineClip clip = clips.fly;
      // A collected wish switches to the collapse clip; every other state flies.
      if (this.xmasWish.state.is(XmasWishState.collected)) {
         clip = clips.collapse;
      }

      return clip;
   }
   
   @Override
   public boolean isFlying() {
      // A wish counts as flying in every state, collected included.
      return true;
   }
}
