/*
 * One reward offered by a filmmaker producer: its offer type, resource, building and task, crit
 * values, and spinning and disabled flags. It listens to its task's state, and the first change
 * detaches it and disables the reward. claim hands the reward to the filmmaker.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.FragmentReward;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TaskState;
import lorvario.common.api.unit.UnitSystemTimeTask;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class ProducerReward extends AbstractEntity implements HolderListener<TaskState>{

	public Filmmaker filmmaker;

	public final Resource resource = new Resource();

	public final MBooleanHolder spinning = LangHelper.booleanHolder();

	public final MBooleanHolder disabled = LangHelper.booleanHolder();

	public ProducerOffer type;
	public BuildingInfo info;
	public BuildingInfo infoCrit;
	
	public Task task;
	public ZooAdapter taskAdapter;
	
	public float taskDecreaseTime;
	public float taskDecreaseTimeCrit;
	
	public Building building;
	
	public Array<ObjInfo> rewards;
	public int rewardOffset;
	
	public transient boolean claimed;
	public FragmentReward fragment;
	public boolean crit;
	public int amountCrit;

	@Override
	public void reset() {
		super.reset();
		type = null;
		info = null;
		infoCrit = null;
		resource.reset();
		// Detaches from the old task before dropping it, so a later state change cannot disable a
		// reused reward.
		if (task != null) {
			task.state.removeListener(this);
			task = null;
		}
		taskDecreaseTime = 0;
		taskDecreaseTimeCrit = 0;
		building = null;
		taskAdapter = null;
		rewards = null;
		rewardOffset = 0;
		spinning.reset();
		disabled.reset();
		fragment = null;
		crit = false;
		amountCrit = 0;
		claimed = false;
	}

	public void claim() {
		filmmaker.claimReward(this);
	}

	/**
	 * The task comes from the building's state task, not from the argument. building must be set,
	 * and an empty wrapper leaves task null.
	 */
	public void setTaskFrom(UnitSystemTimeTaskWrapper task) {
		UnitSystemTimeTask x = building.stateTask.task.get();
		this.task = x == null ? null : x.getTask();
	}

	@Override
	public void beforeSet(HolderView<TaskState> view, TaskState current, TaskState old) {
		// Any state change ends the link: the listener is removed, task is cleared and the reward
		// is disabled.
		task.state.removeListener(this);
		task= null;
		disabled.setTrue();
	}

	@Override
	public void afterSet(HolderView<TaskState> view, TaskState current, TaskState old) {
	}
	
	/**
	 * Claimable only while not spinning; disabled is not checked here.
	 */
	public boolean isClaimable() {
		return !spinning.getBoolean();
	}
}
