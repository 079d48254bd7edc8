/*
 * Shows a pirate-event cartoon that displays `picFinal` instead of `pic` when the current pirate
 * stage has no following stage, and closes its parent dialog when the next button is clicked.
 */
package com.cm.gfarm.ui.components.pirates.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateStage;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;

@Layout
public class PirateCartoonView extends ModelAwareGdxView<PirateEvent> {
	@Autowired
	public Image pic;

	@Autowired
	public Image picFinal;

	@Click
	@GdxButton
	public ButtonEx nextButton;

	@Override
	protected void onBind(PirateEvent model) {
		super.onBind(model);
		// A null result from `findEnumNext` for the current `PirateStage` marks the last stage. In
		// that case only the final picture shows, and on any earlier stage only `pic` shows.
		boolean isLast = LangHelper.findEnumNext(PirateStage.get()) == null;
		picFinal.setVisible(isLast);
		pic.setVisible(!isLast);
	}

	public void nextButtonClick(){
		// The dialog is hidden before logging, so the click always closes the view regardless of
		// the log call.
		hideParentDialog();
		out("clicked PirateCartoonView.nextButtonClick");
	}

}
