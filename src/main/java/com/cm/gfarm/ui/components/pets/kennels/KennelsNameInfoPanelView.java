/*
 * Name and level panel for a pet, showing its name, its kind name, its experience progress and a
 * one-based level. It lets the player rename the pet through the platform text-input dialog. The
 * view itself is that dialog's listener, so input and canceled arrive later and check isBound
 * first, in case the pet has been unbound meanwhile.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

@Layout
public class KennelsNameInfoPanelView extends ModelAwareGdxView<Pet> implements Input.TextInputListener{

    @GdxLabel
    @Bind("name")
    public Label nameText;
    
    @GdxLabel
    @Bind("info.name")
    public Label genText;

    @GdxProgress
    @Bind("levelExperience")
    public ProgressBarEx progressBar;

    @GdxLabel
    @Bind(transform = ".levelValue", value = "level")
    public Label petExpLabel;

    @Click
    @GdxButton
    public ButtonEx renameButton;

	@Override
	public void canceled() {
		// Canceling puts the stored name back into the label.
		if (isBound())
		nameText.setText(model.name.get());
	}

	/**
	 * Adds one to the stored level for display, so a stored 0 shows as 1.
	 */
	public CharSequence getLevelValue() {
		return String.valueOf(model.level.getInt() + 1);
	}

    @Override
	public void input(String text) {
		if (isBound())
		model.setName(text);
	}

    @Override
    protected void onBind(Pet model) {
    	super.onBind(model);
    	progressBar.bind(model.levelExperience);
    }

	public void renameButtonClick() {
		out("clicked KennelsNameInfoPanelView.renameButtonClick");
        Gdx.input.getTextInput(this, getComponentMessage("petNamePrompt"), model.name.get(), "");
	}

}
