/*
 * Dialog content for one Black Friday animal reward, showing spent amount, progress and the
 * reward. The layout's text label is a format template that is filled once with the sku price as
 * soon as the sku is ready, either at bind time or later through onSkuReadyChange. A claimable
 * reward is claimed by the claim button or, failing that, automatically when the dialog hides.
 */
package com.cm.gfarm.ui.components.blackFriday;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayAnimal;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;

@Layout
public class BlackFridayAnimalView extends ClosableView<BlackFridayAnimal> {

	@Click
	@GdxButton
	public ButtonEx claimButton;
	
	@GdxLabel
	@Bind("spentAmountText")
	public Label count;

	@Click
	@GdxButton
	public ButtonEx okButton;
	
	@GdxProgress
	public ProgressBarEx progressBar;

	
	@GdxLabel
	public Label text;
	
	@Autowired
	@Bind("rewardInfo")
	public ObjView reward;
	
	/**
	 * claimableGroup and pendingGroup follow "claimable" in opposite directions, so exactly one of
	 * them is visible.
	 */
	@BindVisible(@Bind("claimable"))
	public final Group claimableGroup = new Group();
	
	@BindVisible(@Bind(inverse = true, value = "claimable"))
	public final Group pendingGroup = new Group();

	@Override
	protected void onBind(BlackFridayAnimal value) {
		super.onBind(value);
		// The progress bar is bound by hand here and unbound in onUnbind before the superclass
		// unbinds the model.
		progressBar.bind(value.progress);
		updateText();
	}

	@Override
	protected void onUnbind(BlackFridayAnimal value) {
		progressBar.unbind();
		super.onUnbind(value);
	}

	/**
	 * Never cleared, so the template text is formatted at most once per view instance; a second
	 * fmt on the formatted text would find no template left.
	 */
	boolean textModified;

	public void okButtonClick() {
		hideParentDialog();
	}
	
	public void claimButtonClick() {
		model.claimReward();
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<BlackFridayAnimal, ?> dialog, DialogState state) {
		// Reapplied on every state change, so clicking outside never closes this dialog.
		dialog.hideOnClickOutside = false;
		if (state == DialogState.HIDING) {
			// Closing by the ok button still claims a claimable reward here.
			if (model.isClaimable()) {
				model.claimReward();
			}
		}
	}

	@BindMethodHolder(@Bind("sku.ready"))
	public void onSkuReadyChange() {
		updateText();
	}

	void updateText() {
		// Skipped until the sku reports ready, because the price is not available before that;
		// e.g. bound while loading, the text is filled later by onSkuReadyChange.
		if (!textModified && model.sku.ready.getBoolean()) {
			String string = String.valueOf(text.getText());
			string = fmt(string, model.sku.getPrice());
			text.setText(string);
			textModified = true;
			count.setText(model.getSpentAmountText());
		}
	}
}
