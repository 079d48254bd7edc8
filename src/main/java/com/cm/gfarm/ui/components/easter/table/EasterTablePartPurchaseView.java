/*
 * Confirmation dialog for buying one Easter table part. The click only records isPurchased and
 * hides the dialog. The purchase itself runs when the parent dialog reaches HIDDEN, so it happens
 * after the dialog has closed. When shown with no controller, both part adapters switch to the
 * secondary price.
 */
package com.cm.gfarm.ui.components.easter.table;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.easter.EasterProfit;
import com.cm.gfarm.api.zoo.model.easter.EasterPurchaseController;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterTablePartPurchaseView extends ClosableView<EasterPurchaseController> {

	/**
	 * Both adapters are bound to the same purchasePart, one for each place in the layout where its
	 * details appear.
	 */
	@Autowired @Bind("purchasePart")
	public TablePartAdapter a;
	
	@Autowired @Bind("purchasePart")
	public TablePartAdapter a2;
	
	@Click @GdxButton
	public ButtonEx buyButton;
	
	@Bind(value="easterProfit.isEggsShellGeneration", bindVisible=true)
	public Group shelInfoVisible = new Group();
	
	@Bind(value="easterProfit.isEggsShellGeneration", bindVisible=true, inverse=true)
	public Group shelInfoVisibleNot = new Group();
	
	/**
	 * Set by buyButtonClick and cleared by closeButtonClick. It decides whether hiding the dialog
	 * buys the part.
	 */
	public boolean isPurchased = false;
	
	public Group stars = new Group();

	@Override
	public void init() {
		super.init();
		
		zooViewApi.initShiningStars(stars);
	}

	@Override
	protected void onBind(EasterPurchaseController model) {
		super.onBind(model);
	}

	public void buyButtonClick() {
		isPurchased = true;
		hideParentDialog();
	}

	@Override
	public void closeButtonClick() {
		isPurchased = false;
		super.closeButtonClick();
	}
	
	public EasterProfit getEasterProfit() {
		return model.easterProfit;
	}

	@Override
	public void onParentDialogStateChange(DialogView<EasterPurchaseController, ?> view, DialogState state) {
		super.onParentDialogStateChange(view, state);
		// Here the secondary price is used when model.controller is null.
		if (state == DialogState.SHOWING && model.controller == null) {
			a.useSecondaryPrice();
			a2.useSecondaryPrice();
		}
		if (isPurchased && state == DialogState.HIDDEN) {
			// All dialogs are closed unless the event has timed out without a win.
			// purchaseTablePart is called in either case.
			if (!model.getModel().easter.isEventTimeout() || model.getModel().easter.isWinning()) {
				dialogs.hideAllDialogsExcept(null);
			}
			model.purchaseTablePart();
		}
	}
}
