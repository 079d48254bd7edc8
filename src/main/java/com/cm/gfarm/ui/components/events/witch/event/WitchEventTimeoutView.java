/*
 * Dialog content shown when the event has timed out. It binds the witch object view and the reward
 * slideshow, and shows the event's timeout text. Claiming takes the timeout reward and closes the
 * dialog. When the dialog starts hiding, the reward animation is forced to finish.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SlideShowRegistryScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class WitchEventTimeoutView extends ClosableView<RegularEvents> {

	@Click
	@GdxButton(dialogDefault = true)
	public Button claimBtn;

	@Autowired
	@Bind("rewards")
	public SlideShowRegistryScrollAdapter<EventReward, EventRewardView> rewards;

	@Autowired
	public ObjView witch;

	public Label message;

	@Info
	public ZooViewInfo zooViewInfo;

	@Override
	public void init() {
		// The view type is set before super.init(), so the adapter already knows which view class
		// to build for each reward when base initialization runs.
		rewards.viewType = EventRewardView.class;
		super.init();
	}

	@Override
	protected void onBind(RegularEvents model) {
		super.onBind(model);

		// The cast expects the current event adapter to be a WitchEvent.
		WitchEvent eventAdapter = (WitchEvent) model.getEventAdapter();
		witch.bind(eventAdapter.witchInfo);

		rewards.animate();
		AbstractRegularEvent event = model.getEvent();
		message.setText(event.eventInfo.getTimeout());
	}

	@Override
	protected void onUnbind(RegularEvents model) {
		witch.unbindSafe();
		super.onUnbind(model);
	}

	public void claimBtnClick() {
		model.claimTimeoutReward();
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<RegularEvents, ?> view, DialogState state) {
		if (state == DialogState.HIDING) {
			// Forcing the slideshow to finish on HIDING ends any reward animation still running
			// while the dialog goes away.
			rewards.forceFinish();
		}
	}

}
