/*
 * Extends the building upgrade popup with a section driven by the building's mall requirement.
 * That section holds a level label, a capacity adapter, a button enabled only while the
 * requirement's price is available, and an object view. Each bind also hands the required upgrade
 * level to that object view, so it renders the building at the level being asked for.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.ui.components.common.CapacityAdapter;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

@Layout
public class AttractionUpgradePopup extends BuildingUpgradePopup {


	@GdxLabel
	@Bind("mallRequirement.requiredUpgradeLevel")
	public Label requiredLevel;

	@Autowired
	@Bind("mallRequirement.capacity")
	public CapacityAdapter requiredCapacity;

	@GdxButton
	@Click
	@BindEnabled(@Bind("mallRequirement.price.available"))
	public Button requiredButton;
	
	@Autowired
	@Bind("mallRequirement.attrInfo")
	public ObjView requiredObjView;

	@Override
	protected void onBind(Building b) {
		super.onBind(b);
		
		MallRequirement mr = b.getMallRequirement();
		// A building without a mall requirement gives the object view level 1, so the field is set
		// on every bind whether or not a requirement exists.
		int buildingLevel = mr == null ? 1 : mr.requiredUpgradeLevel;
		requiredObjView.buildingLevel = buildingLevel;
	}
}
