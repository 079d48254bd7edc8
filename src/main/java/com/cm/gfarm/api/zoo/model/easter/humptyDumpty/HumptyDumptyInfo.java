/*
 * Configuration for the Easter character: spot offsets, parallel id and duration arrays for
 * actions and idles, the action interval, and bubble ids.
 */
package com.cm.gfarm.api.zoo.model.easter.humptyDumpty;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class HumptyDumptyInfo extends ObjInfo {
    /**
     * Parallel to humptyDumptyActionDurations: one random index selects both an id and its
     * duration.
     */
    public String[] humptyDumptyActionIds;
    public float humptyDumptyOffsetX;
    public float humptyDumptyOffsetY;
    public float humptyDumptyOnSectorArcOffsetX;
    public float humptyDumptyOnSectorArcOffsetY;
    public float altIdleAnimationProbability;
    /**
     * Parallel to humptyDumptyIdleDurations, and selected the same way as the action ids.
     */
    public String[] humptyDumptyIdleIds;
    /**
     * Passed whole to the randomizer to draw the delay before the next action.
     */
    public float[] humptyDumptyActionInterval;
    public float[] humptyDumptyActionDurations;
    public float[] humptyDumptyIdleDurations;
    public String humptyDumptyBubbleId;
    public String humptyDumptyLootboxBubbleId;
    public int onHumptyDumptySectorPurchaseEventTime;
    public float bubbleOffsetX;
    public float bubbleOffsetY;
    public String obstacleHumptyDumpty;

    @Override
    public ObjType getObjType() {
        return ObjType.HUMPTY_DUMPTY;
    }

    @Override
    public boolean isSpine() {
        return true;
    }

}
