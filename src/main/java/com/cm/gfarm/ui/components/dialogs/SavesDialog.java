/*
 * Lets the player choose between two saved games shown side by side, the left and right options of
 * the saved-games model. Play selects the left option and remote the right one; the back button is
 * ignored. While bound it watches the model's confirmation flag, and once that flag is false it
 * returns the zoo to its default mode.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.google.savedgames.GoogleSavedGames;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SavesDialog extends AbstractZooController<GoogleSavedGames> {

	@Click
	@GdxButton
	public Button playBtn;

	@Click
	@GdxButton
	public Button remoteBtn;

	@Autowired
	public ZooControllerManager controller;

	@Autowired
	@Bind("leftGoogleSavedGameOption")
	public SaveGame useLocal;

	@Autowired
	@Bind("rightGoogleSavedGameOption")
	public SaveGame useRemote;
	
	@Override
	public void onBack() {
		// back button is ignored
	}

	@Override
	protected void onBind(GoogleSavedGames obj) {
		super.onBind(obj);
		
		registerUpdate(model.confirmationRequired);
	}

	@Override
	protected void onUnbind(GoogleSavedGames obj) {
		unregisterUpdate(model.confirmationRequired);
		super.onUnbind(obj);
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();

		// The isBound check keeps a late update from switching modes after unbind.
		if (isBound() && !model.confirmationRequired.getBoolean()) {
			controller.setZooMode(ZooMode.DEFAULT);
		}
	}
	
	public void playBtnClick() {
		// Clicks that arrive while unbound are dropped rather than reaching a missing model.
		if (isBound()) {
			model.leftSavedGameSelected();
		}
	}
	
	public void remoteBtnClick() {
		if (isBound()) {
			model.rightSavedGameSelected();
		}
	}

}
