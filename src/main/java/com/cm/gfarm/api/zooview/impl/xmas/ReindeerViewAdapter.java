/*
 * Animates the Christmas reindeer and places its bubble. Binding reads the Reindeer part, runs the
 * base movable binding, then registers this adapter both as listener on the reindeer's state and
 * as unit event listener, and asks any bubble adapter to resend its events. State changes call
 * updateClip, and getClip chooses idle or walk by facing and movement, or in the action state the
 * front clip named by reindeer.action. Bubble events center the bubble renderer on the unit and
 * offset it by the reindeer info's values.
 */
package com.cm.gfarm.api.zooview.impl.xmas;

import com.cm.gfarm.api.zoo.model.xmas.Reindeer;
import com.cm.gfarm.api.zoo.model.xmas.ReindeerState;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.Dir;

/**
 * Acts as its own state listener instead of using the inherited clip listener; only afterSet does
 * any work.
 */
public class ReindeerViewAdapter extends MovableViewAdapter implements UnitEventListener, HolderListener<ReindeerState> {

   Reindeer reindeer;

   // Bind -----------------------------------------------------------

   @Override
   protected void onBind(UnitView unitView) {
      // unit and reindeer are set before super.onBind; getClip and unbind use reindeer.
      unit = unitView.getModel();
      reindeer = unit.get(Reindeer.class);

      super.onBind(unitView);

      reindeer.state.addListener(this, true);
      unit.addEventListener(this);

      // The resend happens after this adapter registered for unit events, so unitEvent can receive
      // the bubble events again.
      final BubbleViewAdapter bubbleAdapter = unitView.findAdapter(BubbleViewAdapter.class);
      if (bubbleAdapter != null) {
         bubbleAdapter.resendEvents();
      }
   }

   @Override
   protected void onUnbind(UnitView unitView) {
      unit.removeEventListener(this);
      // The listeners are removed before reindeer is cleared, because removal reads
      // reindeer.state.
      reindeer.state.removeListener(this);

      reindeer = null;

      super.onUnbind(unitView);
   }

   // Simple methods -----------------------------------------------------------

   @Override
   protected AbstractClip getClip() {
      if (clips == null) {
         // Clips are loaded lazily from the reindeer's info on first use and kept in the inherited
         // field.
         clips = zooViewApi.getMovableClips(reindeer.info);
      }

      Dir dir = movable.dir.get();
      boolean moving = movable.moving.getBoolean();
      boolean front = CharacterFaceType.isFront(dir);

      AbstractClip idleClip = (front ? clips.idlesFront : clips.idlesBack).get(0);
      AbstractClip clip = moving ? (front ? clips.walksFront : clips.walksBack).get(0) : idleClip;

      if (reindeer.state.get() == ReindeerState.action) {
         // The action clip is looked up by action id in the front clip set, ignoring facing.
         AbstractClip actionClip = clips.front.getClip(reindeer.action);
         clip = actionClip;
      }

      return clip;
   }

   @Override
   public void unitEvent(Unit unit, AbstractUnitEvent event) {
      if (event instanceof BubbleUnitEvent) {
         BubbleUnitEvent bubbleUnitEvent = (BubbleUnitEvent) event;
         // Centers the bubble renderer on the unit, then shifts it by the reindeer info's bubble
         // offsets.
         zooView.centerRenderer(bubbleUnitEvent.bubble.spineRenderer, unit).translate(reindeer.info.bubbleOffsetX, reindeer.info.bubbleOffsetY);
      }
   }

   @Override
   public void afterSet(HolderView<ReindeerState> view, ReindeerState newValue, ReindeerState oldValue) {
      // Each state change re-selects the clip through getClip.
      updateClip();
   }

   /**
    * Nothing needs to happen before the state changes.
    */
   @Override
   public void beforeSet(HolderView<ReindeerState> view, ReindeerState newValue, ReindeerState oldValue) {
   }
}
