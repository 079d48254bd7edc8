/*
 * Pirate event popup that shows global rewards stage by stage. A flick-scrollable, horizontally
 * laid-out adapter holds the stage rewards, and its callable rebinds the rewards list to the stage
 * it is given. The event button opens the event and closes the dialog, while the ask button
 * requests help for the stage. Captain, title and messages come from PirateEventBaseView.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateStageReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.PageRegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.Registry;

@Layout
public class GlobalRewardView extends PirateEventBaseView {

	@Autowired
	public RegistryScrollAdapter<EventReward, PiratesGlobalRewardView> rewards;

	@Autowired
	public PageRegistryScrollAdapter<PirateStageReward, PiratesRewardTitleView> stageName;

	@Click
	@GdxButton
	public ButtonEx askButton;

	@Click
	@GdxButton
	public ButtonEx eventButton;

	@Override
	public void init() {
		super.init();
		// The item type is set explicitly so the rewards list builds PiratesGlobalRewardView
		// entries.
		rewards.viewType = PiratesGlobalRewardView.class;
		stageName.scroll.setFlickScroll(true);
		stageName.callable = new Callable.CP<PirateStageReward>() {
			@Override
			public void call(PirateStageReward p) {
				// Each call swaps the list to the given stage: the previous registry is released
				// before the new stage's rewards are bound.
				rewards.unbindSafe();
				rewards.bind(p.rewards);
			}
		};
		stageName.setHBox();
	}

	@Override
	protected void onUnbind(PirateEvent model) {
		super.onUnbind(model);
		stageName.unbindSafe();
		rewards.unbindSafe();
	}

	@Override
	protected void onBind(PirateEvent model) {
		super.onBind(model);
		Registry<PirateStageReward> globalReward = model.getGlobalReward();
		// Only the stage adapter is bound here; the rewards list gets its content solely through
		// the callable.
		stageName.bind(globalReward);
	}

	public void eventButtonClick() {
		model.getModel().openEvent();
		// The dialog closes after the event is opened, so the event view isn't left behind this
		// popup.
		hideParentDialog();
	}

	public void askButtonClick() {
		model.getModel().helpStage();
	}
}
