/*
 * Walk point: a cell position, a wait time, how far back a walk may step, and an optional quest
 * that locks the point.
 */
package com.cm.gfarm.api.zoo.model.common.npc;

import java.util.Arrays;

import lorvario.util.lang.AbstractIdEntity;

public class NpcPoint extends AbstractIdEntity {

	/**
	 * x then y; Npc compares these with cell coordinates.
	 */
	public int[] pos;
	public float time;
	public int walkBack;
	public String lockedByQuest;
	
	@Override
	public String toString() {
		return "NPCWalkPoint [id=" + id + ", pos=" + Arrays.toString(pos)
				+ ", time=" + time + ", walkBack=" + walkBack + " LOCK " + lockedByQuest + "]";
	}
	
}
