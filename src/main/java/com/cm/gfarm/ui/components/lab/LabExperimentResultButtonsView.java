/*
 * Button row for a lab experiment result. The incubator button reports a UI action to the lab,
 * closes the dialog and opens the incubator. The sell button sells the result, and the rarity
 * label and view are bound to the child species' rarity.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUIAction;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManagerImpl;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class LabExperimentResultButtonsView extends ModelAwareGdxView<LabExperimentResult> {

	@GdxButton
	@Click
	public Button incubatorButton;
	
	@GdxLabel
	@Bind(".rarityText")
	public Label rarityName;
	
	@GdxButton
	@Click
	public Button sellButton;

	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	@Bind("child.rarity")
	public SpeciesRarityView rarityView;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public ResourceAnchorManagerImpl resourceAnchorHelper;
	
	public void incubatorButtonClick() {
		assert isBound();
		// The UI action is fired while the dialog is still shown, before it is hidden and the
		// incubator is opened.
		model.lab.fireEvent(ZooEventType.uiAction, ZooUIAction.LabExperimentResultView_incubatorButton);
		hideParentDialog();
		controller.showIncubator();
	}

	public void sellButtonClick() {
		// The anchor from the sell button is obtained just before sell() and released right after
		// it, so it is held only for the length of the sale.
		ResourceAnchor resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromActor(sellButton);
		model.sell();
		resourceAnchorHelper.releaseResourceAnchor(resourceAnchor);
	}

	public CharSequence getRarityText() {
		// Converts the child's rarity into its display name through the zoo view API.
		return zooViewApi.getSpeciesRarityName(model.child.rarity);
	}
}
