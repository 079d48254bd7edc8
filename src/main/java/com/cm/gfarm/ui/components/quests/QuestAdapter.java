/*
 * Renders one Quest: labels, task icon, visitor icon, state markers and an optional reward list.
 * onBind subscribes to the quest's fulfilled, viewed and completed properties, and onUnbind drops
 * the same three. onUpdate first resets every visual (hides state actors, clears rewards, blanks
 * the visitor icon) and then rebuilds them from the model. Container views fill in rewards,
 * rewardViewType and showMedalReward in their own init, because onUpdate reads them. Button clicks
 * either run goto steps or open the remove or speed-up dialogs.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ResourceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.levelup.ResourceRewardView;
import com.cm.gfarm.ui.components.status.StatusPointsRewardView;
import com.cm.gfarm.ui.components.status.StatusQuestSpeedView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class QuestAdapter extends ModelAwareGdxView<Quest> {

	/**
	 * Drawable key used as the visitor icon for every main-type quest, instead of a per-visitor
	 * icon.
	 */
	private static final String MAIN_QUEST_VISITOR_IMAGE = "questCircusRewardsIcon";

	@Autowired
	public GraphicsApi graphicsApi;
	
	@Bind(".descriptionText")
	@GdxLabel
	public Label description;

	@Bind(".completionText")
	@GdxLabel
	public Label completion;
	
	@Bind("name")
	@GdxLabel
	public Label name;
	
	@Bind("task")
	@GdxLabel
	public Label task;
	
	@Autowired
	public ZooApi zooApi;
	
	@Autowired
	public BuildingApi buildingApi;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public ZooControllerManager controller;

	@Autowired
	@Bind("info")
	public QuestIconView icon;

	/**
	 * Assigned by the containing view. When it stays null, no reward list is built, and every use
	 * is guarded.
	 */
	public ZooScrollAdapter rewards;

	/**
	 * May be null; binding and unbinding it are both guarded.
	 */
	public ProgressBarEx progressBar;
	
	public final Image visitorIcon = new Image();

	public Actor active;
	public Actor newActor;
	public Actor fulfilledActor;

	@Click
	@GdxButton
	public ButtonEx gotoButton;

	@Click
	@GdxButton
	@Bind(value = "removable", bindVisible = true)
	public ButtonEx removeButton;

	@Click
	@GdxButton
	@Bind(value = "purchaseSkippable", bindVisible = true)
	public ButtonEx speedButton;

	public Actor mainFrame;
	public Actor genericFrame;

	public Actor fulfilledFrame;

	/**
	 * The status-points medal is added to the rewards only while this is true; the list item view
	 * turns it off.
	 */
	public boolean showMedalReward = true;

	/**
	 * View class created for each resource reward passed to addResources; list items swap in
	 * QuestItemRewardView.
	 */
	public Class<? extends ResourceAdapter> rewardViewType = ResourceRewardView.class;
	
	@Override
	public void init() {
		super.init();
		visitorIcon.setScaling(Scaling.fit);
	}

	@Override
	protected void onBind(Quest model) {
		super.onBind(model);
		// These three properties drive the state markers and the completion text; onUnbind
		// unregisters exactly the same set.
		registerUpdate(model.fulfilled);
		registerUpdate(model.viewed);
		registerUpdate(model.completed);
		// The scale is reset before the attention effect, and in onUnbind actions are cleared and
		// the scale reset again. This keeps an interrupted effect from leaving the button scaled
		// when the adapter is reused for another quest.
		gotoButton.setScale(1, 1);
		zooViewApi.decorateButtonAttention(gotoButton);
		
		if (progressBar != null) {
			progressBar.bind(model);
		}
	}

	@Override
	protected void onUnbind(Quest model) {
		zooViewApi.clearActions(gotoButton);
		gotoButton.setScale(1, 1);

		unregisterUpdate(model.fulfilled);
		unregisterUpdate(model.viewed);
		unregisterUpdate(model.completed);
		
		if (progressBar != null) {
			progressBar.unbind();
		}
		// The parent is unbound last, because the cleanup above still reads fields of the model.
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Quest model) {
		super.onUpdate(model);

		completion.setText(getCompletionText());

		// Goto is offered only for unfulfilled quests that enable it; a null model hides it.
		gotoButton.setVisible(model != null && !model.isFulfilled() && model.isGotoEnabled());

		if (rewards != null) {
			rewards.scroll.setScrollingDisabled(false, true);
			rewards.hideButtons = true;
			// The list is cleared on every update and refilled below, so repeated updates do not
			// duplicate entries.
			rewards.clear();
		}

		// All state actors are hidden first, so with a null model none stays visible from an
		// earlier quest.
		ActorHelper.show(false, fulfilledActor, newActor, active, fulfilledFrame);
		
		if (model != null) {
			
			TriggerInfo info = model.info;
			
			boolean fulfilled = model.fulfilled.getBoolean();
			ActorHelper.setVisible(fulfilledActor, fulfilled);
			ActorHelper.setVisible(fulfilledFrame, fulfilled);
			
			boolean viewed = model.viewed.getBoolean();
			ActorHelper.setVisible(newActor, !viewed);
			if (newActor != null) {
				showNewActorAnimation(!viewed);
	        }
			
			if (active != null) {
				active.setVisible(true);
			}

			// Blanked before choosing, so a quest without visitor info does not keep the previous
			// quest's icon.
			visitorIcon.setDrawable(GdxHelper.NULL_DRAWABLE);

			if (model.questInfo != null && model.questInfo.type == QuestType.MAIN) {
				Drawable drawable = graphicsApi.getDrawable(MAIN_QUEST_VISITOR_IMAGE);
				visitorIcon.setDrawable(drawable);
			} else {
				VisitorInfo visitorInfo = model.getVisitorInfo();
				if (visitorInfo != null) {
					zooViewApi.setVisitorIcon(visitorInfo.id, visitorIcon);
				}
			}
			
			boolean isMain = model.isMain();
			ActorHelper.setVisible(mainFrame, isMain);
			ActorHelper.setVisible(genericFrame, !isMain);
			
			if (rewards != null) {
				GenericReward reward = model.reward;
				rewards.addResources(reward.resources, rewardViewType);
				// The medal reward is added only for status quests that were not skipped, and only
				// when this view allows medals.
				if (model.isStatusQuest() && !model.skipped && showMedalReward) {
					rewards.addView(model.quests.zoo.status, StatusPointsRewardView.class);
				}
			}
		}
	}

	public void gotoButtonClick() {
		// Ignores clicks that arrive while no quest is bound.
		if (!isBound()) {
			return;
		}
		// Scripted goto steps take priority; the quests model handles the goto itself only when
		// there are none. Either way the dialog is closed afterwards.
		ScriptBatch gotoSteps = model.quests.getGotoSteps(model);
		if (gotoSteps != null) {
			zooViewApi.executeScript(model.quests.zoo, gotoSteps);
		} else {
			model.quests.handleGoto(model);
		}
		ActorHelper.hideParentDialog(gotoButton);
	}

	/**
	 * For example, 3 completed with an info amount of 10 yields "3/10". A null model yields null.
	 */
	public CharSequence getCompletionText() {
		if (model == null) {
			return null;
		}
		return clearSB()
				.append(model.completed.getInt())
				.append('/')
				.append(model.info.amount);
		}

	/**
	 * Read through the ".descriptionText" binding: a fulfilled quest shows its name instead of its
	 * description.
	 */
	public String getDescriptionText() {
		return model.isFulfilled() ? model.getName() : model.getDescription();
	}

	public void removeButtonClick() {
		controller.dialogs.showDialog(model, QuestRemoveConfirmView.class);
	}

	public void speedButtonClick() {
		controller.dialogs.showDialog(model, StatusQuestSpeedView.class);
	}
	
	void showNewActorAnimation(boolean toShow) {
		zooViewApi.showAttention(newActor, toShow);
	}

}
