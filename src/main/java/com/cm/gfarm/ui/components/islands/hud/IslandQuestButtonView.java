package com.cm.gfarm.ui.components.islands.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * HUD button of an island main quest; it opens the quest view.
 */
@Layout
public class IslandQuestButtonView extends ModelAwareGdxView<IslandQuest> {

	@Click
	@GdxButton
	public Button button;

	public void buttonClick() {
		model.showView();
	}
}
