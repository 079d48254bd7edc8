/*
 * Closable cartoon panel for the Halloween event; its single next button, which is also the
 * dialog's default button, closes the dialog.
 */
package com.cm.gfarm.ui.components.halloween.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class HalloweenCartoonView extends ClosableView<Halloween> {

	@Click
	@GdxButton(dialogDefault = true)
	public Button nextButton;
	
	public void nextButtonClick() {
		hideParentDialog();
	}

}
