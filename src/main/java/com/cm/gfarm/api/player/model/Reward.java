/*
 * Deprecated pooled reward holding rp, an optional species id and an xp field, plus one amount per
 * ResourceType indexed by its ordinal.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.common.PooledData;

import java.util.Arrays;

/**
 * A pooled data class that represents some reward the player receives for its actions in game.
 */
@Deprecated
public class Reward extends PooledData {

	public int			rp;
	public String		speciesId;

	@Deprecated
	public int			xp;

	public final int[]	resources	= new int[ResourceType.values().length];

	@Override
	public void reset() {
		// xp is left untouched by reset and by both set methods.
		super.reset();
		Arrays.fill(resources, 0);
		rp = 0;
		speciesId = null;
	}

	public void setResource(ResourceType resource, int amount) {
		resources[resource.ordinal()] = amount;
	}

	public void set(Reward reward) {
		System.arraycopy(reward.resources, 0, resources, 0, reward.resources.length);
		rp = reward.rp;
		speciesId = reward.speciesId;
	}

	public void set(int[] resources, int rp, String speciesId) {
		if (resources != null) {
			// A null array keeps the current amounts. An array longer than the number of
			// ResourceType values throws IndexOutOfBoundsException.
			System.arraycopy(resources, 0, this.resources, 0, resources.length);
		}
		this.rp = rp;
		this.speciesId = speciesId;
	}

}
