/*
 * Dialog content offering to skip a quest for its skip price; binding writes the price amount into
 * the label.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class StatusQuestSpeedView extends ClosableView<Quest> {

	public Label price;

	@GdxButton
	@Click
	public Button seeButton;

	@Override
	protected void onBind(Quest model) {
		super.onBind(model);
		price.setText(String.valueOf(model.skipPrice.getAmountValue()));
	}

	/**
	 * The quest is skipped only if the controller's price check passes, but the parent dialog is
	 * hidden either way.
	 */
	public void seeButtonClick() {
		if (controller.checkPrice(model.skipPrice)) {
			model.skipQuest();
		}
		hideParentDialog();
	}

}
