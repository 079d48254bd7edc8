/*
 * Dialog that shows the pearl payout of a PearlShipCompensationModel beside the questgiver
 * visitor. Claiming applies the compensation and closes the dialog. The button and label come from
 * the layout annotations, and the visitor API and visitor view are autowired.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.events.pirate.PearlShipCompensationModel;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.local.LocalApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;

@Layout
public class PearlCompensationPopup extends ClosableView<PearlShipCompensationModel> {
	@Click
	@GdxButton
	public ButtonEx claimButton;

	@Autowired
	public VisitorApi visitorApi;

	@GdxLabel
	public Label text;
	
	@Autowired 
	public ObjView visitor;
	
	public void claimButtonClick() {
		// Removes the ship pieces and grants pearls, so the model must already have been through
		// collect().
		model.provideCompensation();
		hideParentDialog();
	}
	
	/**
	 * Closing only delegates, so it grants no pearls and removes no items.
	 */
	@Override
	public void closeButtonClick() {
		super.closeButtonClick();
	}

	@Override
	protected void onBind(PearlShipCompensationModel model) {
		super.onBind(model);
		// The debug flag is on only while the message and visitor are bound, and is cleared right
		// after.
		LocalApi.enableDebugShow = true;
		// The pearl count is passed as the argument of the "text" message.
		text.setText(getComponentMessageFormatted("text", model.getPearlsCount()));
		visitor.bind(visitorApi.visitors.getById("questgiver"));
		LocalApi.enableDebugShow = false;
	}
}
