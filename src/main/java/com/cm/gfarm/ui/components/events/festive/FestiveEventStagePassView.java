/*
 * Extends the stage view with pass parts: a tick for a completed pass reward, a marker for the
 * current stage, a lock shown while the event's pass is off, and a second reward view bound to the
 * stage's pass reward. On bind the pass reward is flipped as the stage info says.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;

@Layout
public class FestiveEventStagePassView extends FestiveEventStageView {

	@Bind(bindVisible = true, transform = "completedPass", value = "state")
	public Actor completedTickPass;

	@Bind(bindVisible = true, transform = "current", value = "state")
	public Actor stageLockMarker;

	@BindVisible(
		@Bind(value = "event.passOn", inverse = true)
	)
	public Actor lockPass;

	@Autowired
	@Bind("rewardPass")
	public FestiveEventRewardView rewardPass;

	@Override
	public void onBind(FestiveEventStage model) {
		super.onBind(model);
		rewardPass.obj.hflip = model.stageInfo.rewardPass.flip;
	}

	@BindMethodHolder(
			invokeOnBind = false,
			value = @Bind("event.passOn"))
	public void onPassOnChange() {
		// Runs only when event.passOn changes, not on bind, so turning the pass on can reveal the
		// tick without any change to the stage state.
		completedTickPass.setVisible(model.isCompletedPass());
	}
	
}
