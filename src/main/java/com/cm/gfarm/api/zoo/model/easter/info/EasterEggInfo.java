/*
 * Static configuration for one kind of Easter egg, as a zoo object of type EASTER_EGG drawn with
 * Spine. It holds the chances that the egg is generated in the player's own zoo, a friend's zoo or
 * a random zoo. It also holds the walk and run speeds, the chances of running or acting, and how
 * long each animation phase lasts.
 */
package com.cm.gfarm.api.zoo.model.easter.info;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEggType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class EasterEggInfo extends ObjInfo {

    public EasterEggType type;

    /**
     * Three separate chances, one for each kind of zoo the egg may be generated in: own, friends
     * and random.
     */
    public float generationProbabilityOwn;
    public float generationProbabilityFriends;
    public float generationProbabilityRandomZoo;

    public float walkVelocity;
    public float runVelocity;
    public float continueWalkRunProbability;
    public float runProbability;
    public float spawnDuration;
    public float idleDuration;
    public float actionDuration;
    public float collapseDuration;

    public float actionProbability;

    @Override
    public ObjType getObjType() {
        return ObjType.EASTER_EGG;
    }

    @Override
    public boolean isSpine() {
        return true;
    }


}
