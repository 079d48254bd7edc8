/*
 * Help panel for a Halloween model: its info button opens the Halloween reward list dialog for the
 * same model, and the model's show is called again once the parent dialog starts hiding.
 */
package com.cm.gfarm.ui.components.halloween.help;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.halloween.HalloweenRewardListView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class HalloweenHelpView extends ClosableView<Halloween>{
	
	@Click
	@GdxButton
	public Button infoButton;

	public void infoButtonClick() {
		controller.dialogs.showDialog(model, HalloweenRewardListView.class);
	}

	@Override
	public void onParentDialogStateChange(DialogView<Halloween, ?> dialog, DialogState state) {
		// Only the HIDING state calls model.show(); every other dialog state leaves the model
		// untouched.
		if (state == DialogState.HIDING) {
			model.show();
		}
	}

}
