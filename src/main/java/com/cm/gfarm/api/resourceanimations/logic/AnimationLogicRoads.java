/*
 * Anchors road price animations to the cell of each created or removed road and staggers them.
 * Each road event starts later than the previous one by roadPriceAnimationDelay, and the
 * accumulated delay returns to zero when the road path is flushed.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicRoads extends AbstractAnimationLogic {
    
    /**
     * Delay given to the next road anchor; it grows with each road event and is zeroed by
     * roadPathFlushed.
     */
    private float animationDelay = 0;
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case roadCreate:
            case roadRemove:
                cleanUpResourceAnchor();
                ZooCell zooCell = (ZooCell) event.getPayload();
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromCell(zooCell);
                resourceAnchor.delay = animationDelay;
                // With roadPriceAnimationDelay 0.1, three road events in one path get delays 0,
                // 0.1 and 0.2.
                animationDelay = resourceAnchor.delay + getModel().getModel().info.roadPriceAnimationDelay;
                break;
            case roadPathFlushed:
                animationDelay = 0;
                cleanUpResourceAnchor();
                break;
            default:
                break;
        }
    }
    
}
