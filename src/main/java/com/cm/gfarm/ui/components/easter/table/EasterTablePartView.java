/*
 * One cell of the table-parts grid. It shows a part's details, a buy button, and purchased or
 * not-purchased state. The easter field has to be set by the owning list before use: onUpdate and
 * the buy click both go through it. Buying hands the part to easterPurchase.choosePart.
 */
package com.cm.gfarm.ui.components.easter.table;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.easter.Easter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterTablePartView extends ModelAwareGdxView<BuildingPartInfo> {

	public Group notPurchased = new Group();

	@Autowired @Bind
	public TablePartAdapter a;
	
	@Click @GdxButton
	public ButtonEx buyButton;
	
	/**
	 * Assigned and cleared by EasterTablePartsView when this cell view is created or removed.
	 */
	transient public Easter easter;
	public Actor purchased;

	@Bind(value=".easter.easterProfit.isEggsShellGeneration", bindVisible=true)
	public Group shelInfoVisible = new Group();
	
	@Bind(value=".easter.easterProfit.isEggsShellGeneration", bindVisible=true, inverse=true)
	public Group shelInfoVisibleNot = new Group();
	
	public void buyButtonClick() {
		easter.easterPurchase.choosePart(model);
	}
	
	@Override
	protected void onUpdate(BuildingPartInfo model) {
		super.onUpdate(model);
		if (model!=null) {
			// Needs easter and its building to be present whenever a part is bound. Whether the
			// part is active decides which of the two groups is shown.
			CompositeBuilding cb = easter.getBuilding().get(CompositeBuilding.class);
			boolean active = cb.isActive(model);
			purchased.setVisible(active);
			notPurchased.setVisible(!active);
		}
	}
}
