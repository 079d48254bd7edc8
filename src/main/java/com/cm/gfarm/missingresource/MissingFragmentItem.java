/*
 * Represents a shortfall of one species' fragments as a missing-resource entry. It reports the
 * fragment count given at construction and a fixed drawable name.
 */
package com.cm.gfarm.missingresource;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

public class MissingFragmentItem implements MissingResourceItem
{

	public MissingFragmentItem(int missingFragments, SpeciesInfo missingFragmentSpecieId)
	{
		super();
		this.missingFragments = missingFragments;
		this.missingFragmentSpecieId = missingFragmentSpecieId;
	}

	final public int missingFragments;
	final public SpeciesInfo missingFragmentSpecieId;

	@Override
	public int getNumMissingResources() {
		return missingFragments;
	}

	public SpeciesInfo getMissingFragmentSpecieId() {
		return missingFragmentSpecieId;
	}

    @Override
    public String getResourceDrawable() {
        return "ResourceType_FRAGMENTS";
    }

}
