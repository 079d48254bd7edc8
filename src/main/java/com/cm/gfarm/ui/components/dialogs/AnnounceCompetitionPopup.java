/*
 * Announces a competition event and shows its reward object. OK closes the dialog, then asks the
 * event to open its URL.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.competition.CompetitionEvent;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout()
public class AnnounceCompetitionPopup extends ClosableView<CompetitionEvent> {

	@Autowired
	@Bind("rewardObj")
	public ObjView objView;

	@Click
	@GdxButton
	public ButtonEx okButton;

	public void okButtonClick() {
		// The dialog is hidden first; opening the URL comes after.
		hideParentDialog();
		model.openUrl();
	}
}
