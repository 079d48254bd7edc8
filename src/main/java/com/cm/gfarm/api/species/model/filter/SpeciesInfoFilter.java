/*
 * Decides whether a species definition passes a set of optional conditions. The parent filter is
 * checked first, then each condition that is not at its default. A species is accepted only when
 * every active condition holds. reset puts every condition back to its default.
 */
package com.cm.gfarm.api.species.model.filter;

import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntityFilter;
import lorvario.util.lang.LangHelper;

public class SpeciesInfoFilter extends AbstractEntityFilter<SpeciesInfo> {

	public int maxTier;

	public SpeciesRarity rarity;
	public SpeciesRarity rarityMin;
	public SpeciesRarity rarityExclude;

	public int geneIndex = -1;
	public String petGeneId;

	@Override
	public void reset() {
		super.reset();
		// A maxTier of zero means no tier limit, and a geneIndex of -1 means no gene condition,
		// the same defaults the field initializers give.
		maxTier = 0;
		rarity = null;
		rarityMin = null;
		rarityExclude = null;
		geneIndex = -1;
		petGeneId = null;
	}

	@Override
	public boolean accept(SpeciesInfo info) {
		if (!super.accept(info)) {
			return false;
		}

		// The tier is read through bookSpecies, so that link must be set on every species filtered
		// with a maxTier.
		if (maxTier != 0 && info.getTier() > maxTier) {
			return false;
		}

		if (rarity != null && rarity != info.rarity) {
			return false;
		}

		// Compares enum ordinals: with rarityMin at ordinal 1, a species of ordinal 0 is rejected
		// and one of ordinal 1 or higher passes.
		if (rarityMin != null && info.rarity.ordinal() < rarityMin.ordinal()) {
			return false;
		}

		if (geneIndex != -1 && !LangHelper.contains(info.getGeneIndices(), geneIndex)) {
			return false;
		}

		if (rarityExclude != null && info.rarity == rarityExclude) {
			return false;
		}

		if (petGeneId != null && !LangHelper.contains(info.petGenes, petGeneId)) {
			return false;
		}

		return true;
	}

}
