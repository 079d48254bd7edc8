/*
 * Shows one event reward. The beauty label and icon are hidden on bind and shown with the
 * building's beauty points only when the reward's object info is a BuildingInfo.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PiratesGlobalRewardView extends ModelAwareGdxView<EventReward> {

	@Autowired @Bind
	public PiratesRewardView object;
	
	@Autowired
	public Image beautyIcon;
	
	@GdxLabel
	public Label beautyText;
	
	@Override
	protected void onBind(EventReward model) {
		super.onBind(model);
		
		// Hiding first means any reward that is not a building leaves both hidden.
		beautyText.setVisible(false);
		beautyIcon.setVisible(false);
		if (model.objInfo instanceof BuildingInfo) {
			BuildingInfo buildingInfo = (BuildingInfo)model.objInfo;
			
			int beautyPoints = buildingInfo.beautyPoints;
			beautyText.setText(String.valueOf(beautyPoints));
			beautyText.setVisible(true);
			beautyIcon.setVisible(true);
		}
	}

}
