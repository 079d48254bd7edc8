/*
 * Shows a lab experiment result that is waiting to be incubated or sold, reusing
 * IncubatorCellViewAdapter for the bubbles, the rarity tint and the parents' genes. Binding fills
 * the cell with both parents' genes, and unbinding clears them. onUpdate turns the bubbles and
 * buttons on only while a result is bound.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.lab.RarityEffectAdapter;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class IncubatorPendingView extends ModelAwareGdxView<LabExperimentResult> {

	public Group rootGroup;

	@Autowired
	public ZooControllerManager manager;
	
	@Autowired
	public IncubatorCellViewAdapter cell;

	@Click
	@GdxButton
	public Button incubateButton;
	
	@Click
	@GdxButton
	public Button sellButton;
	
	@Bind("child.rarity")
	@Autowired
	public RarityEffectAdapter rarityEffect;
	
	@Override
	public void init() {
		super.init();
		
		rarityEffect.effectId = "particles7"; 
	}
	
	@Override
	protected void onBind(LabExperimentResult model) {
		super.onBind(model);
	
		// Genes shared by both parents appear once, because addGene skips a GeneInfo that is
		// already shown.
		cell.addGenes(model.parent1.species.info);
		cell.addGenes(model.parent2.species.info);
	}
	
	
	@Override
	protected void onUnbind(LabExperimentResult model) {
		cell.clearGenes();
		super.onUnbind(model);
	}
	
	@Override
    protected void onUpdate(LabExperimentResult model) {
        super.onUpdate(model);
        // With no model the bubbles stop, the tint gets a null rarity and both buttons are
        // disabled, so the click handlers normally run only while a result is bound.
        cell.showBubbles(model != null);
        cell.setRarity(model == null ? null : model.child.rarity);
        incubateButton.setDisabled(model == null);
        sellButton.setDisabled(model == null);
	}

	public void incubateButtonClick() {
		assert isBound();
		model.incubate();
	}
	
	public void sellButtonClick() {
		assert isBound();
		manager.onLabResultSell(model);
	}
	
}
