package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.islands.IslandType;

/**
 * Deletes the saved island0, so that the next visit starts it from its template.
 */
public class ResetIsland0Command extends AbstractZooCommand {

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.resetIsland0;
	}

	@Override
	public String execute(Zoo zoo) {
		for (ZooAdapter adapter : zoo.adapters) {
			if (adapter.config.islandPrivateDatastore) {
				zoo.dataStore.delete(adapter.getCompositeName(IslandType.island0.name()));
			}
		}
		return null;
	}

}
