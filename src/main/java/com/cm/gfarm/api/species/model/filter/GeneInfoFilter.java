/*
 * Filters gene infos, adding a tier ceiling on top of the base filter.
 */
package com.cm.gfarm.api.species.model.filter;

import com.cm.gfarm.api.species.model.info.GeneInfo;

import lorvario.util.lang.AbstractEntityFilter;

public class GeneInfoFilter extends AbstractEntityFilter<GeneInfo> {

	public int maxTier;
	
	public GeneInfoFilter() {
	}

	@Override
	public void reset() {
		super.reset();
		maxTier = 0;
	}

	@Override
	public boolean accept(GeneInfo e) {
		boolean result = super.accept(e);
		// A maxTier of 0 turns the ceiling off; otherwise only tiers up to maxTier pass, e.g.
		// maxTier 2 rejects tier 3.
		if (result && maxTier != 0) {
			if (maxTier >= e.tier) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
}
