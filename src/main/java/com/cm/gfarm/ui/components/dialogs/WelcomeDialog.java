/*
 * Welcome dialog for the player that shows the quests' VIP visitor through a bound ObjView; its
 * start button, the dialog default, hands control to the player model's welcomeDialogStart.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WelcomeDialog extends ModelAwareGdxView<Player> {

	@Autowired
	@Bind("zoo.quests.vipInfo")
	public ObjView visitor;
	
	@Click
	@GdxButton(dialogDefault = true)
	public Button startButton;
	
	public void startButtonClick() {
		model.welcomeDialogStart();
	}
	
}
