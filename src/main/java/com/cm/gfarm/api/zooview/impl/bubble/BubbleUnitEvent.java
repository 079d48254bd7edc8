/*
 * Unit event carrying a bubble adapter and whether it was added, faded in or faded out.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import lorvario.common.api.unit.AbstractUnitEvent;

public class BubbleUnitEvent extends AbstractUnitEvent {
    
    public BubbleUnitEventType eventType; 
    
    public BubbleRendererAdapter bubble;
    
    public enum BubbleUnitEventType {
        ADD,
        FADE_IN_COMPLETE,
        FADE_OUT_COMPLETE,
    }
}
