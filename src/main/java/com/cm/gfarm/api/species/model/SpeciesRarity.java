package com.cm.gfarm.api.species.model;

/**
 * Species rarities from the lowest to the highest: ordinals index the per-rarity arrays of the infos.
 * Amazing species are bought, not bred, so the lab does not list them.
 */
public enum SpeciesRarity {
	BASIC, COMMON, UNCOMMON, RARE, LEGENDARY, MYTHIC, AMAZING(false);

	public static final int COUNT = values().length;

	public final boolean visibleInLab;

	SpeciesRarity() {
		this(true);
	}

	SpeciesRarity(boolean visibleInLab) {
		this.visibleInLab = visibleInLab;
	}
}
