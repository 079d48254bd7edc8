/*
 * One compact quest row. It binds a QuestAdapter to the same quest and gives it the row's reward
 * list, left-aligned, with QuestItemRewardView cells and no medal reward. The statusReward image
 * is shown only for ZOO-section quests. Clicking the row selects the quest on the model.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestSectionType;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class QuestListItemView extends ModelAwareGdxView<Quest> {

	@Autowired
	@Bind
	public QuestAdapter a;

	@Bind("main")
	public final Group generalFrame = new Group();

	@Autowired
	public ZooScrollAdapter rewards;

	public Image statusReward;

	@Click
	@GdxButton
	public Button button;

	public Actor anchor;

	@Override
	public void init() {
		super.init();
		// These adapter settings are made in init, before binding, because the adapter's onUpdate
		// reads them when filling rewards.
		a.rewards = rewards;
		a.rewardViewType = QuestItemRewardView.class;
		a.showMedalReward = false;
		rewards.table.align(Align.left);
	}

	@Override
	protected void onBind(Quest model) {
		super.onBind(model);
		// Set once per bind from the quest's section type.
		statusReward.setVisible(model.sectionType == QuestSectionType.ZOO);
	}

	@Override
	protected void onUnbind(Quest model) {
		super.onUnbind(model);
	}

	public void buttonClick() {
		model.select();
	}

}
