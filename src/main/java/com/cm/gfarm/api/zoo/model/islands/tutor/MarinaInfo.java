/*
 * Plain data entity holding configured positions, an NPC id and a cooldown value, with no behavior
 * of its own.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor;

import lorvario.util.lang.AbstractIdEntity;

public class MarinaInfo extends AbstractIdEntity {

    public int[] initPos;

    public int[] landskapingPos;

    public String npcId;

    public int seedsDropCooldown;

}
