/*
 * Pairs a Halloween monster type with the number of them collected, as a plain bean.
 */
package com.cm.gfarm.api.zoo.model.halloween.monsters;

import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenMonsterInfo;

import lorvario.util.lang.GenericBean;

public class CollectedMonsters extends GenericBean {
    public HalloweenMonsterInfo monsterInfo;
    public int amount;
}
