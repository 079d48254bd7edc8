/*
 * One walk stop: grid coordinates in pos, the pause used after arriving there, how many earlier
 * points a walk may step back, and an optional quest that locks it.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor;

import java.util.Arrays;

import lorvario.util.lang.AbstractIdEntity;

public class MarinaWalkPoint extends AbstractIdEntity {
    public int[] pos;
    public float time;
    public int walkBack;
    public String lockedByQuest;

    @Override
    public String toString() {
        return "NPCWalkPoint [id=" + id + ", pos=" + Arrays.toString(pos) + ", time=" + time + ", walkBack=" + walkBack + " LOCK " + lockedByQuest + "]";
    }
}
