/*
 * Confirmation dialog for selling a lab experiment result. Each update fills the prompt with the
 * child's rarity name and sets the incubator cell's bubbles and rarity, turning bubbles off and
 * clearing the rarity when the model is null. Yes sells the result, using the yes button as the
 * resource anchor, and closes the dialog; no only closes it.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManagerImpl;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.incubator.IncubatorCellViewAdapter;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class LabExperimentResultSellView extends ClosableView<LabExperimentResult> {

	@Autowired
	public ResourceAnchorManagerImpl resourceAnchorHelper;

	@Autowired
	@Bind("sellPrice")
	public PriceAdapter award; 

	@Autowired
	public IncubatorCellViewAdapter cell;

	@GdxButton
	@Click
	public Button yesButton;

	@GdxButton
	@Click
	public Button noButton;

	public Label prompt;

	@Autowired
	@Bind("child.rarity")
	public RarityEffectAdapter rarityEffect; 

	@Override
	public void init() {
		// Picks the particle effect that the rarity effect plays for this dialog.
		rarityEffect.effectId = "particles5";
	}

	@Override
	protected void onUpdate(LabExperimentResult model) {
		super.onUpdate(model);

		// With no model the prompt is left unchanged and keeps its last text.
		if (model != null) {
			String rarityName = zooViewApi.getSpeciesRarityName(model.child.rarity);
			CharSequence promptText = getComponentMessageFormatted("prompt", rarityName);
			prompt.setText(promptText);
		}
		
		cell.showBubbles(model == null ? false : true);
		cell.setRarity(model == null ? null : model.child.rarity);
	}

	public void noButtonClick() {
		hideParentDialog();
	}

	public void yesButtonClick() {
		ResourceAnchor resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromActor(yesButton);
		model.sell();
		resourceAnchorHelper.releaseResourceAnchor(resourceAnchor);
		// The dialog is hidden only after the sale has finished and its anchor has been released.
		hideParentDialog();
	}

}
