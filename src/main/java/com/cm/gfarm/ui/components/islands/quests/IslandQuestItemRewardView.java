/*
 * Shows one island quest reward. On bind, the amount label is set once from the reward's current
 * amount, and the zoo view API picks the reward's drawable for the icon image, which is created
 * with the view so it exists before any bind.
 */
package com.cm.gfarm.ui.components.islands.quests;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class IslandQuestItemRewardView extends ModelAwareGdxView<IslandQuestReward> {

	@Autowired
	public ZooViewApi zooViewApi;
	

	@GdxLabel
	public Label amount;

	public Image icon = new Image();
	
	@Override
	protected void onBind(IslandQuestReward model) {
		super.onBind(model);
		amount.setText(String.valueOf(model.amount.get()));
		zooViewApi.setRewardDrawable(model, icon);
	}


}
