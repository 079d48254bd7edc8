/*
 * Holds the per-unit state of one character: its current action, the task that ends that action,
 * the actions already done in the current round, and the time its current break ends.
 * NyaCharacters reads and writes all of these fields.
 */
package com.cm.gfarm.api.zoo.model.nyacharacters;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.value.MIntHolder;

public class NyaCharacter extends ZooUnitComponent {
	
	/**
	 * Action value meaning that no action is playing.
	 */
	public static final int VOID_ACTION = -1;
	
	public NyaCharacterInfo info;
	public final MIntHolder action = new MIntHolder(VOID_ACTION);
	public final UnitTimeTaskWrapper actionEndTask = new UnitTimeTaskWrapper(this);
	/**
	 * Holds the action indices played this round, kept unordered with an initial capacity of 4.
	 */
	public final IntArray executedActions = new IntArray(false, 4);
	public float breakTime;
	
	public transient NyaCharacters nyaCharacters;
	
	@Override
	public void reset() {
		nyaCharacters = null;
		info = null;
		action.reset();
		actionEndTask.reset();
		executedActions.clear();
		breakTime = 0;
		super.reset();
	}
	
}
