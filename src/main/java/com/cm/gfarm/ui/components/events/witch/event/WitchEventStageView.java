/*
 * Renders one stage in the event strip. Bindings supply its title and its active or completed
 * backgrounds. onBind shows the big gift button only on the last stage and the normal one
 * elsewhere, then starts two looping sparkle clips at random offsets. onUpdate toggles the gift
 * and negative-gift images from whether the reward is set and the stage is completed. Either gift
 * button opens a reward dialog chosen by the stage index. onUnbind stops both clips and clears
 * their clip sets.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WitchEventStageView extends ModelAwareGdxView<EventStage> {

	@Click
	@GdxButton
	public Button giftBigButton;
	
	@Click
	@GdxButton
	public Button giftButton;

	@Autowired
	public SpineActor spineEffectActor;

	@Autowired
	public SpineActor spineEffectActor2;
	
	@Bind("info.name")
	public Label title;

	@Bind(transform = "active", value = "state", bindVisible=true)
	public Actor bgActive;
	
	@Bind(transform = "completed", value = "state", bindVisible=true)
	public Actor bgCompleted;
	
	@Deprecated
	public Actor separator;
	
	public final Image gift = new Image();
	
	public final Image negativeGift = new Image();
	
	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	public WitchEventController witchController;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	public void giftBigButtonClick() {
		giftButtonClick();
	}
		
	@Override
	protected void onBind(EventStage view) {
		super.onBind(view);
		// Compared by identity, so only the exact stage object at the end of its list counts as
		// last.
		boolean last = view.events.stages.getLast() == view;
		giftBigButton.setVisible(last);
		giftButton.setVisible(!last);
		
		SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-piratesCoinBlick");
		SpineClip clip = clipSet.getClip(0);
		spineEffectActor.setClipSet(clipSet);
		spineEffectActor.loop(0);
		// Seeking each actor to a random point within the first clip's duration keeps the two
		// actors, and the same actors in other stage views, from sparkling in lockstep.
		spineEffectActor.renderer.player.seek(view.events.randomizer.randomFloat(clip.duration));

		spineEffectActor2.setClipSet(clipSet);
		spineEffectActor2.loop(0);
		spineEffectActor2.renderer.player.seek(view.events.randomizer.randomFloat(clip.duration));
	}
	
	@Override
	protected void onUnbind(EventStage model) {
		super.onUnbind(model);
		
		// Each player is stopped before its clip set is nulled, so nothing keeps playing from a
		// clip set that has been removed.
		spineEffectActor.renderer.player.stop();
		spineEffectActor.setClipSet(null);

		spineEffectActor2.renderer.player.stop();
		spineEffectActor2.setClipSet(null);
	}
	
	public void giftButtonClick() {
		// Index 4 opens the full reward list through the witch controller. Every other index opens
		// the in-between rewards dialog through the shared dialog manager.
		if (4 == model.getIndex()) {
			witchController.showDialog(model, WitchRewardListView.class);
		} else {
			controller.dialogs.showDialog(model, WitchInBetweenRewardsView.class);
		}	
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		if (model != null) {
			// With the reward set, a completed stage shows the gift and an incomplete one shows
			// the negative gift. With no reward set both images hide, and the separator, if
			// present, shows.
			boolean showGift = model.isRewardSet() && model.isCompleted();
			gift.setVisible(showGift);

			boolean negativeGiftVisible = model.isRewardSet() && !model.isCompleted();
			negativeGift.setVisible(negativeGiftVisible);
			
			if (separator != null) {
				separator.setVisible(!model.isRewardSet());
			}
		}
	}
	

}
