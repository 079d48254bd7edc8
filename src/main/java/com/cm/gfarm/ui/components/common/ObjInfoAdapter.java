/*
 * Shows the stats of an ObjInfo. Species info gets a "+profit" species block, plus an amazing
 * marker when its rarity is AMAZING. Building info with beauty points above zero gets a
 * beauty-point block. Every widget is hidden first, so a null model leaves all of them hidden.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

public class ObjInfoAdapter extends ModelAwareGdxView<ObjInfo> {
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	public Label bpAmount;
	public Image bpIcon;
	public Actor amazingSpecies;
	public Actor species;
	public Image speciesProfitIcon;
	public Label speciesProfitLabel;
	
	
	@Override
	protected void onUpdate(ObjInfo model) {
		super.onUpdate(this.model);

		clear();
		
		if (this.model == null) {
			return;
		}
		
		// A null result is treated as the model not being that kind of info; a model can match
		// neither.
		BuildingInfo buildingInfo = model.cast(BuildingInfo.class);
		SpeciesInfo speciesInfo = model.cast(SpeciesInfo.class);

		// Non-buildings count as 0 points, which hides the icon and amount below.
		int beautyPoints = (buildingInfo != null) ? buildingInfo.beautyPoints : 0;
		
		if (speciesInfo != null) {
			speciesProfitLabel.setText("+" + speciesInfo.profit);
		}
		
		ActorHelper.show(speciesInfo != null, species, speciesProfitIcon, speciesProfitLabel);
		
		ActorHelper.show(speciesInfo != null && speciesInfo.rarity == SpeciesRarity.AMAZING, amazingSpecies);
		
		bpAmount.setText(String.valueOf(beautyPoints));
		
		ActorHelper.show(beautyPoints > 0, bpIcon, bpAmount);
	}
	
	
	/**
	 * Hides every stat widget; onUpdate then shows only those that apply.
	 */
	public void clear() {
		ActorHelper.show(false, species, amazingSpecies, bpIcon, bpAmount, species, speciesProfitIcon, speciesProfitLabel);		
	}
	
	
	
}
