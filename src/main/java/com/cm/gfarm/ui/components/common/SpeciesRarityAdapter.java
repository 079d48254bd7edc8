/*
 * Shows the one marker actor that matches a species' rarity, along with a localized rarity label.
 * On each update every rarity actor's visibility is set, so at most one marker is shown, and the
 * label is hidden when no species is bound.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Bind;

public class SpeciesRarityAdapter extends ModelAwareGdxView<SpeciesInfo> {

	public Actor amazing;
	public Actor basic;
	public Actor common;
	public Actor legendary;
	public Actor mythic;
	public Actor rare;
	public Actor uncommon;

	@GdxLabel
	@Bind(".rarityText")
	public Label name;

	@Override
	protected void onUpdate(SpeciesInfo bean) {
		super.onUpdate(bean);
		boolean hasBean = bean != null;
		ActorHelper.setVisible(name, hasBean);
		// With no bean the rarity stays null, so every comparison below is false and all seven
		// markers are hidden.
		SpeciesRarity rarity = null;
		if (hasBean) {
			rarity = bean.rarity;
		}

		ActorHelper.setVisible(amazing, rarity == SpeciesRarity.AMAZING);
		ActorHelper.setVisible(basic, rarity == SpeciesRarity.BASIC);
		ActorHelper.setVisible(common, rarity == SpeciesRarity.COMMON);
		ActorHelper.setVisible(legendary, rarity == SpeciesRarity.LEGENDARY);
		ActorHelper.setVisible(mythic, rarity == SpeciesRarity.MYTHIC);
		ActorHelper.setVisible(rare, rarity == SpeciesRarity.RARE);
		ActorHelper.setVisible(uncommon, rarity == SpeciesRarity.UNCOMMON);
	}

	/**
	 * Feeds the name label through its ".rarityText" binding by looking up the "name" message for
	 * the model's rarity.
	 */
	public CharSequence getRarityText() {
		return getMessage(model.rarity, "name");
	}

}
