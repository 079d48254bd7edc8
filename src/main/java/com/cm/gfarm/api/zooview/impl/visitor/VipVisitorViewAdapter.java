/*
 * Drives the view of a VIP visitor unit on top of the base visitor adapter. On bind it looks up
 * the VipVisitor part of the unit model, adopts its info as visitorInfo, and subscribes to its
 * state and its guide-disabled flag before the base binding runs. State changes reach getClip
 * through the inherited clip listener: while the visitor is in ACTION it returns the VIP idle
 * clip, and otherwise the base clip. Changes to the guide-disabled flag rescale and tint the
 * bubble through updateVipBubble. Unbind removes both listeners and clears the cached VIP part and
 * clips.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitor;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitorState;
import com.cm.gfarm.api.zooview.impl.animator.VipVisitorClips;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class VipVisitorViewAdapter extends AbstractVisitorViewAdapter {

   @Info
   public GuidanceInfo guidanceInfo;

   VipVisitor            vipVisitor;

   VipVisitorClips       vipVisitorClips;

   /**
    * Reacts to any change of vipVisitor.guideDisabled by refreshing the bubble's scale and colour.
    */
   private HolderListener<MBoolean> guidanceDisableListener = new HolderListener.Adapter<MBoolean>() {
      @Override
      public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
         updateVipBubble();
      }
   };

   @Override
   public void init() {
      super.init();
      compositeRenderer.keepOriginalColour = true;
   }

   // Bind -----------------------------------------------------------

   @Override
   public void onBind(UnitView unitView) {
      // A unit without a VipVisitor part still binds through the base adapter; all VIP-specific
      // work below and in getClip is then skipped.
      vipVisitor = unitView.getModel().find(VipVisitor.class);
      if (vipVisitor != null) {
         visitorInfo = vipVisitor.info;
         vipVisitor.state.addListener(updateClipListener, false);
         vipVisitor.guideDisabled.addListener(guidanceDisableListener, false);
      }

      super.onBind(unitView);

      // Runs after super.onBind so the bubble adapter lookup sees the finished base binding; it
      // returns early when no bubble adapter is bound.
      updateVipBubble();
   }

   @Override
   protected void onUnbind(UnitView unitView) {
      if (vipVisitor != null) {
         vipVisitor.guideDisabled.removeListener(guidanceDisableListener);
         vipVisitor.state.removeListener(updateClipListener);
      }
      vipVisitor = null;
      // Clearing the cached clips makes the next binding load clips for its own visitor's info in
      // getClip.
      vipVisitorClips = null;

      super.onUnbind(unitView);
   }

   // Simple methods -----------------------------------------------------------

   @Override
   protected AbstractClip getClip() {
      if (vipVisitor != null && vipVisitor.state.is(VipVisitorState.ACTION)) {
         // Clips are fetched once per binding from visitorInfo, then reused.
         if (vipVisitorClips == null) {
            vipVisitorClips = zooViewApi.getVipVisitorClips(visitorInfo);
         }
         return vipVisitorClips.idle0;
      } else {
         return super.getClip();
      }
   }

   protected void updateVipBubble() {
      BubbleViewAdapter bubbleViewAdapter = unitView.findAdapter(BubbleViewAdapter.class);
      // Does nothing without a VIP part or without a bound bubble adapter, so it is safe to call
      // before the bubble is attached.
      if (vipVisitor == null || bubbleViewAdapter == null || !bubbleViewAdapter.isBound()) {
         return;
      }
      // Disabled guidance shrinks or grows the bubble to guideModeBubbleScale, and enabled
      // guidance returns it to 1; both changes use the same transition speed.
      float scale = 1f;
      if (vipVisitor.guideDisabled.isTrue()) {
         scale = guidanceInfo.guideModeBubbleScale;
      }
      bubbleViewAdapter.bubble.setScale(scale, guidanceInfo.guideModeBubbleScaleChangeSpeed);
      // The disabled-VIP colour call receives the current flag, so the tint follows guideDisabled
      // on each update.
      bubbleViewAdapter.addColor(zooViewInfo.disabledVipBubbleColor, vipVisitor.guideDisabled.isTrue());
   }

}
