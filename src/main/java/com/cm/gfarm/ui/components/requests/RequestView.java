/*
 * Shows one Request in a closable dialog, with bound fields for the description, species, rewards
 * and countdown, and a fulfill button that hands the request back to its owner. While bound, a
 * change to the request state re-runs onUpdate. Each update shows only the reward icons and labels
 * whose amount is positive, and closes the dialog once the state is flagged orphan. The timer
 * label takes its text from getTimerText on a one-second interval, and that method also pulses
 * timerGroup during the last five minutes.
 */
package com.cm.gfarm.ui.components.requests;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class RequestView extends ClosableView<Request> {
	
	@Autowired
	@Bind("speciesInfo")
	public SpeciesRarityAdapter rarity;
	
	@GdxLabel
	@Bind("info.requestText")
	public Label descriptionText;

	@Click
	@GdxButton
	@Bind("fulfillable")
	public ButtonEx fulfill;

	@Autowired
	@Bind("info")
	public ObjView visitorView;
	
	@Autowired
	@Bind("speciesInfo")
	public ObjView species;
	
	@Autowired
	@Bind("habitat.speciesInfo")
	public SpeciesRarityView speciesRarity;
	
	@GdxLabel
	@Bind("rewardMoney")
	public Label rewardMoney;
	
	@GdxLabel
	@Bind("rewardXp")
	public Label rewardXp;

	@GdxLabel
	@Bind("rewardToken")
	public Label rewardToken;
	
	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1f)
	public Label timer;
	
	@GdxLabel
	@Bind("speciesInfo.babyName")
	public Label speciesName;
	
	public final Group timerGroup = new Group();

	public final Image iconMoney = new Image();
	public final Image iconToken = new Image();
	public final Image iconXp = new Image();
	
	@Override
	public void init() {
		super.init();
		
		// The species view renders the baby form, matching speciesName, which is bound to
		// speciesInfo.babyName.
		species.baby = true;
		
	}
	
	@Override
	protected void onBind(Request model) {
		super.onBind(model);
		
		// Watching state makes every state change trigger onUpdate; onUnbind drops the
		// registration before calling super, in the reverse order of this method.
		registerUpdate(model.state);
	}

	@Override
	protected void onUnbind(Request model) {
		unregisterUpdate(model.state);

		super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate(Request model) {
		super.onUpdate(model);
		
		// A request that is not orphaned refreshes its reward visibility, and an orphaned one
		// closes the dialog; with a null model nothing happens.
		if (model != null && !model.state.get().orphan) {
			show(ResourceType.XP,iconXp,rewardXp);
			show(ResourceType.TOKEN,iconToken,rewardToken);
			show(ResourceType.MONEY,iconMoney,rewardMoney);
		} else if (model != null) {
			hideParentDialog();
		}

	}
	
	/**
	 * Reads the amount of one resource type from the reward and toggles the icon and label
	 * together, e.g. an XP amount of 0 hides both iconXp and rewardXp.
	 */
	void show(ResourceType type, Image icon, Label reward) {
		long amount = model.reward.resources.getAmount(type);
		icon.setVisible(amount>0);
		reward.setVisible(amount>0);
		
	}

	/**
	 * The button is bound to "fulfillable"; after passing the request to its owner the dialog
	 * closes at once.
	 */
	public void fulfillClick() {
		model.requests.fulfill(model);
		hideParentDialog();
	}	
	
	/**
	 * Returns an empty builder unless the request has a pending task; otherwise writes the
	 * remaining seconds as HH:MM:SS.
	 */
	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();
		if (model!=null && model.task!=null && model.task.isPending()) {
			float seconds = model.task.getTimeLeftSec();

			// Under 300 seconds each call adds a pulse: scale to 1.1 over 0.3s with swingOut, then
			// back to 1.0 over 0.7s, 1.0s in total, the same as the label's update interval.
			// Centring the origin makes the scaling happen around the group's middle.
			if (seconds<300) {
				ActorHelper.centerOrigin(timerGroup);
				timerGroup.addAction(Actions.sequence(Actions.scaleTo(1.1f,1.1f,0.3f,Interpolation.swingOut), Actions.scaleTo(1.0f,1.0f,0.7f)));
			}
			
			zooViewApi.getTimeHHMMSS(seconds, sb);
		}
		return sb;
	}
	
}
