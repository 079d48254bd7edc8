/*
 * Lists the possible species results for one rarity. On bind, the scroll adapter builds a
 * two-column grid with one LabResultSpeciesView for each possible result, followed by a pad row,
 * and unbind clears the grid.
 */
package com.cm.gfarm.ui.components.lab;

import com.cm.gfarm.api.species.model.CombineResultRarity;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.ScrollAdapter;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class LabResultRarityView extends ModelAwareGdxView<CombineResultRarity> {

	@Autowired
	public ScrollAdapter species;

	@Override
	protected void onBind(CombineResultRarity model) {
		super.onBind(model);
		species.columns = 2;
		species.addViews(model.possibleResults, LabResultSpeciesView.class);
		// Horizontal scrolling is disabled and vertical scrolling stays enabled.
		species.scroll.setScrollingDisabled(true, false);
		species.addPadRow();
	}

	@Override
	protected void onUnbind(CombineResultRarity model) {
		species.clear();
		super.onUnbind(model);
	}
}
