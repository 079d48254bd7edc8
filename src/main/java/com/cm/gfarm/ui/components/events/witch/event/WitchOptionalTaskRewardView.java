/*
 * Dialog that presents the reward for a claimable task. On bind it binds the reward list to the
 * model's rewards, runs a slideshow over that list and shows the witch. While showing, it looks up
 * the current stage's claimable task and displays its outro text, or closes itself when there is
 * none. Claiming hands the task reward to the model and closes the dialog.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

@Layout
public class WitchOptionalTaskRewardView extends ClosableView<RegularEvents> {

	@Click
	@GdxButton(dialogDefault = true)
	public Button claimBtn;

	@Autowired
	public RegistryScrollAdapter<EventReward, EventRewardView> rewards;

	@Autowired
	public ScrollSlideshow slideshow;
	
	@Autowired
	public ObjView witch;

	public Label message;

	@Info
	public ZooViewInfo zooViewInfo;

	@Override
	public void init() {
		rewards.viewType = EventRewardView.class;
		super.init();
	}

	@Override
	protected void onBind(RegularEvents model) {
		super.onBind(model);

		WitchEvent eventAdapter = (WitchEvent) model.getEventAdapter();

		// Rewards are bound by hand here, with no @Bind, so onUnbind has to unbind them
		// explicitly.
		rewards.bind(model.rewards);
		witch.bind(eventAdapter.witchInfo);

		// The slideshow is bound to the already bound reward adapter, so rewards must be bound
		// first.
		slideshow.bind(rewards);
		slideshow.animate();
	}

	@Override
	protected void onUnbind(RegularEvents model) {
		// Releases in reverse dependency order: the slideshow is unbound before the rewards it
		// wraps.
		witch.unbindSafe();
		slideshow.unbindSafe();
		rewards.unbind();
		super.onUnbind(model);
	}

	public void claimBtnClick() {
		model.claimTaskReward();
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<RegularEvents, ?> view, DialogState state) {
		if (state == DialogState.SHOWING) {
			// The check runs at SHOWING, so a dialog opened with no claimable task hides before it
			// is fully shown.
			EventTask task = model.currentStage.findClaimableTask();
			if (task == null) {
				hideParentDialog();
			} else {
				message.setText(task.info.getOutro());
			}
		} else if (state == DialogState.HIDING) {
			// Forcing the slideshow to finish ends its animation as the dialog hides.
			slideshow.forceFinish();
		}
	}

}
