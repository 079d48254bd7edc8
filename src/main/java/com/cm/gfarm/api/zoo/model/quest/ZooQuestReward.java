/*
 * Quest reward that adds an xp amount and per-species rp rewards to the generic reward; reset
 * zeroes xp and empties the species list after the base reset.
 */
package com.cm.gfarm.api.zoo.model.quest;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.GenericReward;

public class ZooQuestReward extends GenericReward {

	public int xp = 0;
	public final Array<SpeciesRpReward> speciesRps = new Array<SpeciesRpReward>();
	
	@Override
	public void reset() {
		super.reset();
		xp = 0;
		speciesRps.clear();
	}
		
}
