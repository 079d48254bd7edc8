/*
 * Stores the pirate card game's opened prizes under its own data store name, writing them after
 * the superclass state.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

import com.cm.gfarm.api.player.model.ResourceItems;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.context.annotations.Autowired;
import lorvario.util.io.dataio.DataIO;

public class PiratesDataAdapter extends ZooAdapter {

	@Autowired
	public ResourceItems openPrizes;

	@Override
	public String getDataStoreName() {
		return "PirateCardGame";
	}

	@Override
	public void save(DataIO io) {
		super.save(io);
		openPrizes.save(io);
	}

	@Override
	public void load(DataIO io) {
		// Read in the same order as save, superclass data first, or the stream would be misread.
		super.load(io);
		openPrizes.load(io);
	}

}
