/*
 * Configuration of a flying wish: its points, waypoint count and per-source generation
 * probabilities. It is always a Spine object of type XMAS_WISH.
 */
package com.cm.gfarm.api.zoo.model.xmas.info;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

public class XmasWishInfo extends FlyingObjectInfo {
    public int wishPoints;

    /**
     * Sets the waypoint count in XmasWish.moveRandomly; it must be at least 1, because points[0]
     * is always written.
     */
    public int waipoints;

    public float generationProbabilityOwn;

    public float generationProbabilityFriends;

    public float generationProbabilityRandomZoo;

    @Override
    public boolean isSpine() {
        return true;
    }

    @Override
    public ObjType getObjType() {
        return ObjType.XMAS_WISH;
    }
}
