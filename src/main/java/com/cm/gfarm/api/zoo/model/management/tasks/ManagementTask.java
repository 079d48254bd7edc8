/*
 * Component on a zoo unit that carries one management task through its states. setState runs each
 * state's side effects before publishing it: waiting shows the attention bubble, and progress
 * creates the mini game rule for the task type and listens for its fulfilled state. When the rule
 * reports fulfilled, fulfillTask runs through Management after finishDelay. finish either fulfils
 * the task at once or terminates it and destroys the rule, and player input reaches the rule
 * through addProgress only while the task is in progress.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

import com.cm.gfarm.api.zoo.model.common.RepressionBubble;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.management.rules.MiniGameRule;
import com.cm.gfarm.api.zoo.model.management.rules.SpongeRule;
import com.cm.gfarm.api.zoo.model.management.rules.SweepRule;
import com.cm.gfarm.api.zoo.model.management.rules.TrimmingRule;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;

public class ManagementTask extends ZooUnitComponent {

	public final Holder<ManagementTaskState> taskState = Holder.Impl.create(ManagementTaskState.none);
	public final UnitTimeTaskWrapper fulfillDestroyTask = new UnitTimeTaskWrapper(this);
	public transient ManagementTaskInfo taskInfo;
	public transient ObjInfo managedObjInfo;
	public transient ManageableUnitInfo managedUnitInfo;

	public transient MiniGameRule gameRule;

	public transient Management management;

	@Override
	public void reset() {
		taskInfo = null;
		taskState.reset();
		fulfillDestroyTask.reset();
		managedUnitInfo = null;
		destroyRules();
		super.reset();
	}

	public void setState(ManagementTaskState state) {
		// The fulfilled and disposing states have no side effect here. none and waiting need
		// taskInfo, and waiting also needs managedUnitInfo.
		switch (state) {
		case none:
			RepressionBubble.removeSafe(taskInfo.attentionIcon, this);
			break;
		
		case waiting:
			RepressionBubble.removeSafe(taskInfo.attentionIcon, this);
			RepressionBubble.addSafe(taskInfo.attentionIcon, this, getBubbleOffsetX(), getBubbleOffsetY(), true);
			break;

		case progress:
			// The rule is created and initialised before taskState changes, so listeners on
			// taskState already see a ready rule.
			gameRule = createRule();
			gameRule.init(this);
			gameRule.getGameState().addListener(finishListener);
			break;
		}
		
		taskState.set(state);
	}

	public boolean select() {
		return management.startTask(this);
	}

	public void destroyManagementTask(boolean safe) {
		management.destroyManagementTask(this, safe);
	}

	public void addProgress(float dx) {
		if (taskState.isNot(ManagementTaskState.progress)) {
			return;
		}
		gameRule.applyProgress(dx);
	}

	private HolderListener<ManagementMiniGameState> finishListener = new HolderListener.Adapter<ManagementMiniGameState>() {

		@Override
		public void afterSet(HolderView<ManagementMiniGameState> value, ManagementMiniGameState nv, ManagementMiniGameState ov) {
			if (nv == ManagementMiniGameState.fulfilled) {
				// Fulfilment is deferred by finishDelay through the system time manager rather
				// than run inside the state change.
				management.systemTimeTaskManager.addAfter(new Runnable() {

					@Override
					public void run() {
						fulfillTask();
					}

				}, management.managementInfo.finishDelay);
			}
		}

	};

	public void finish(boolean immediately) {
		// A rule that has already reached fulfilled counts as a success even if finish comes
		// before the delayed fulfilment; otherwise the task is terminated.
		if (gameRule != null && gameRule.getGameState().is(ManagementMiniGameState.fulfilled)) {
			fulfillTask();
		} else {
			management.terminateTask(this, immediately);
			destroyRules();
		}
	}

	public void fulfillTask() {
		management.fulfillTask(this);
	}

	private float getBubbleOffsetX() {
		// A null offset in the unit configuration is read as 0.
		return managedUnitInfo.attentionBubbleOffsetX == null ? 0f : managedUnitInfo.attentionBubbleOffsetX.floatValue();
	}
	
	private float getBubbleOffsetY() {
		return managedUnitInfo.attentionBubbleOffsetY == null ? 0f : managedUnitInfo.attentionBubbleOffsetY.floatValue();
	}

	public boolean isHintNeeded() {
		return management.isHintNeeded(this);
	}

	private void destroyRules() {
		if (gameRule != null) {
			gameRule.destroy();
			gameRule = null;
		}
	}

	private MiniGameRule createRule() {
		switch (taskInfo.taskType) {
		case sweeping:
			return new SweepRule();
		case trimming:
			return new TrimmingRule();
		case sponging:
			return new SpongeRule();
		default:
			// Watering and washing have no rule and are reported through throwRuntime; the null
			// return is reached only if that call returns.
			LangHelper.throwRuntime("Mini game not supported: %s", taskInfo.taskType);
		}
		return null;
	}

}
