/*
 * Confirmation dialog for overwriting a saved game. Its message key depends on whether the current
 * selection keeps the local save or the server one, formatted with the left option's displayed
 * name. Yes confirms the selection on the model and hides; no only hides.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.google.savedgames.GoogleSavedGameSelection;
import com.cm.gfarm.google.savedgames.GoogleSavedGames;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Bind;

@Layout
public class SavedRewriteDialog extends ClosableView<GoogleSavedGames> {

	@GdxButton
	@Click
	public Button noBtn;
	
	@GdxButton
	@Click
	public Button yesBtn;
	
	@Bind(transform = ".confirmationMessageText")
	public Label message;
	
    public CharSequence getConfirmationMessageText() {
    	// The name always comes from the left option, whichever selection is current.
    	String name = model.leftGoogleSavedGameOption.googlePlayDisplayedName;
        return getComponentMessageFormatted(
                model.currentSelection == GoogleSavedGameSelection.continueWithLocal ? "messageLocal" : "messageServer",
                name);
    }
	
	public void noBtnClick() {
		hideParentDialog();
	}
	
	@Override
	protected void onBind(GoogleSavedGames obj) {
		super.onBind(obj);
		
	}
	
	public void yesBtnClick() {
		// Confirmation is sent before hiding.
		model.selectionConfirmed();
		hideParentDialog();
	}

}
