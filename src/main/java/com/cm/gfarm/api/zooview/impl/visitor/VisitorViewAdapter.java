/*
 * Handles unit events for ordinary visitors: a bubble event first marks its bubble as still
 * hittable while fading out, then every event goes on to the base visitor adapter.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;

public class VisitorViewAdapter extends AbstractVisitorViewAdapter {
   
   //// simple methods
   
   @Override
   public void unitEvent(Unit unit, AbstractUnitEvent event) {
      if (event instanceof BubbleUnitEvent) {
         BubbleUnitEvent bubbleUnitEvent = (BubbleUnitEvent) event;
         bubbleUnitEvent.bubble.hitAllowedDuringFadeOut = true;
      }
      super.unitEvent(unit, event);
   }
   
}
