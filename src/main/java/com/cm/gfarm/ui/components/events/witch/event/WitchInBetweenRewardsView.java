/*
 * Dialog for a stage reward that lists the rewards without amounts and shows the witch. The reward
 * title is formatted with the one-based stage number. The ask button requests help for the stage,
 * and the goto button closes this dialog and then opens the main event view full screen.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WitchInBetweenRewardsView extends ClosableView<EventStage> {

	@Click
	@GdxButton
	public ButtonEx gotoButton;
	
	@Click
	@GdxButton
	public ButtonEx askButton;
		
	@Autowired
	@Bind("rewards")
	public RegistryScrollAdapter<EventReward, EventRewardViewNoAmmount> rewards;

	@Autowired
	public ObjView witch;
	
	@Autowired
	public WitchEventController witchController;
	
	@GdxLabel
	public Label title;
	
	@GdxLabel
	public Label rewardTitle;
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	protected void onBind(EventStage view) {
		super.onBind(view);

		// The witch info is read from the events' current event, cast to WitchEvent.
		WitchEvent witchAdapter = (WitchEvent)view.events.currentEvent.get();
		witch.bind(witchAdapter.witchInfo);
		// getIndex is zero-based, so the stage at index 1 is titled as reward 2.
		rewardTitle.setText(getComponentMessageFormatted("rewardTitle", view.getIndex() + 1));
	}
	
	public CharSequence getTimerText () {
		// Formats the same way as the main view's timer, but reaches the timeout through the
		// stage's events.
		float timeLeftSec = model.events.timeout.getTimeLeftSec();
		return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
	}
	
	public void askButtonClick () {
		model.events.helpStage();
	}
	
	public void gotoButtonClick() {
		// Opens the event view on the stage's events object rather than on the stage itself.
		closeButtonClick();
		witchController.showDialogFullScreen(model.events, WitchEventView.class);
	}
	
	
	
}
