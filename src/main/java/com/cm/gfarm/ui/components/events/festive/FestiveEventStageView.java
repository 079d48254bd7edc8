/*
 * Renders one stage of a festive event: its index, a reward name or current-stage label, a
 * completion tick, a progress bar and the reward. onStateChange switches label visibility whenever
 * the stage state changes. The completion text is rebuilt whenever the event's objs rating
 * changes. The progress bar is bound to the stage by hand on bind and unbound before the
 * superclass unbind.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class FestiveEventStageView extends ModelAwareGdxView<FestiveEventStage> {

	@Bind(bindVisible = true, transform = "completed", value = "state")
	public Actor completedTick;

	@Bind("reward.objInfo.name")
	@GdxLabel
	public Label rewardName;

	/**
	 * Shows the same reward name as rewardName; onStateChange makes only one of the two visible.
	 */
	@Bind("reward.objInfo.name")
	@GdxLabel
	public Label currentStage;

	@Bind("stageIndex")
	@GdxLabel
	public Label index;
	
	@GdxProgress
	public ProgressBarEx stageProgressBar;

	@GdxLabel
	@Bind(transform = ".completionText", value = "event.objs.objsRating")
	public Label completion;

	@Autowired
	@Bind("reward")
	public FestiveEventRewardView reward;

	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void onBind(FestiveEventStage model) {
		super.onBind(model);
		
		stageProgressBar.bind(model);
		// Flips the reward graphic horizontally as the stage info says.
		reward.obj.hflip = model.stageInfo.reward.flip;
	}

	@Override
	public void onUnbind(FestiveEventStage model) {
		stageProgressBar.unbindSafe();
		super.onUnbind(model);
	}

	@BindMethodHolder(@Bind("state"))
	public void onStateChange() {
		// Current stage shows currentStage; any other stage shows rewardName.
		rewardName.setVisible(!model.isCurrent());
		currentStage.setVisible(model.isCurrent());
	}

	public CharSequence getCompletionText() {
		StringBuilder s = clearSB();
		// When there is no model, the text is the empty builder from clearSB.
		if (model != null) {
			model.getCompletionText(s);
		}
		return s;
	}
}
