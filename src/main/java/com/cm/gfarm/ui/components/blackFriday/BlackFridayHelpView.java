/*
 * Help dialog for the Black Friday event whose ok button reports to the event model.
 */
package com.cm.gfarm.ui.components.blackFriday;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFriday;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class BlackFridayHelpView extends ModelAwareGdxView<BlackFriday> {
	
	@Click
	@GdxButton(dialogDefault = true)
	public ButtonEx okButton;

	public SpineActor spineEff;
	
	@Override
	protected void onBind(BlackFriday value) {
		super.onBind(value);
		// The spine effect clock is advanced by 5 on every bind.
		spineEff.time.update(5);
	}

	public void okButtonClick() {
		// Only notifies the model; this view does not close its dialog itself.
		model.onHelpOk();
	}	

}
