/*
 * One row of the stage list, bound to an XmasStage. It shows the stage index, a tick and socks
 * icons chosen from the stage state, the reward name and the completion text. It also holds a
 * progress bar that is bound by hand, and shine effects shown when stageInfo.winTask is set. Two
 * labels carry the same reward text, and onStateChange shows exactly one of them depending on
 * whether the stage is current.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.xmas.XmasReward;
import com.cm.gfarm.api.zoo.model.xmas.XmasStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class ChristmasStageView extends ModelAwareGdxView<XmasStage> {

	@GdxLabel
	@Bind("stageIndex")
	public Label index;

	/**
	 * Visibility follows the stage state through the "completed" transform.
	 */
	@Bind(value = "state", bindVisible = true, transform = "completed")
	public Actor completedTick;

	@GdxLabel
	@Bind(value = "reward.objInfo.name", transform = ".rewardText")
	public Label rewardName;

	/**
	 * Same text as rewardName. It is shown instead of rewardName while the stage is current.
	 */
	@GdxLabel
	@Bind(value = "reward.objInfo.name", transform = ".rewardText")
	public Label currentStage;

	/**
	 * inverse = true makes this icon the opposite of socksIconPending on the same "pending"
	 * transform, so exactly one of the two is visible.
	 */
	@Bind(value = "state", bindVisible = true, inverse = true, transform = "pending")
	public Actor socksIcon;
	
	@Bind(value = "state", bindVisible = true, transform = "pending")
	public Actor socksIconPending;
	
	/**
	 * Bound to the event's wishes rating so the completion text is rebuilt when the rating
	 * changes. The text itself comes from the stage model.
	 */
	@GdxLabel
	@Bind(value = "xmas.wishes.wishesRating", transform = ".completionText")
	public Label completion;

	@GdxProgress
	public ProgressBarEx stageProgressBar;

	@Autowired
	@Bind("reward.objInfo")
	public ObjView reward;
	
	@Bind(value = "stageInfo.winTask", bindVisible = true)
	public Actor stageShine;

	@Bind(value = "stageInfo.winTask", bindVisible = true)
	public Actor rewardShine;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Override
	public void init() {
		super.init();
		// Both shine actors are prepared once here, while their visibility is left to the winTask
		// bindings.
		zooViewApi.initShining(rewardShine);
		zooViewApi.initShining(stageShine);
	}

	@BindMethodHolder(@Bind("state"))
	public void onStateChange() {
		rewardName.setVisible(!model.isCurrent());
		currentStage.setVisible(model.isCurrent());
	}

	@Override
	public void onBind(XmasStage model) {
		super.onBind(model);
		// The progress bar has no @Bind, so it is bound to the stage here and unbound in onUnbind
		// before super.onUnbind.
		stageProgressBar.bind(model);
	}

	@Override
	public void onUnbind(XmasStage model) {
		stageProgressBar.unbindSafe();
		super.onUnbind(model);
	}

	/**
	 * A resource reward gives its amount before its name ("500 Coins"), as the stage reward view does; other
	 * rewards their name. Gives empty text when unbound.
	 */
	public CharSequence getRewardText() {
		if (model == null) {
			return "";
		}
		XmasReward reward = model.reward;
		String name = reward.getObjInfo().getName();
		return reward.isResourceType() ? reward.resource.amount.get() + " " + name : name;
	}

	public CharSequence getCompletionText() {
		// The shared StringBuilder is cleared and stays empty when no stage is bound.
		StringBuilder sb = clearSB();
		if (model != null) {
			model.getCompletionText(sb);
		}
		return sb;
	}
}
