/*
 * Persists butterfly state as a versioned binary record: save writes the fields in a fixed order,
 * and load reads them back in that same order, adding or skipping fields according to the stored
 * version. Load changes nothing while the zoo is being visited, so the model keeps its current
 * values in that case.
 */
package com.cm.gfarm.api.zoo.model.butterflies;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class ButterfliesSerializer extends ZooAdapterSerializer<Butterflies> {
	@Override
	public byte getVersion() {
		// Version 1 added the caught-today holder and version 2 added the reset task time, so load
		// must check both thresholds.
		return 2;
	}

	@Override
	public void load() throws IOException {
		if (!model.zoo.visiting) {
			readHolder(model.butterflyTokenChance);
			// Saves before version 2 stored one extra int at this spot, so it is read and dropped
			// to keep the following fields aligned.
			if (version < 2) {
				// not needed anymore
				readInt();
			}
			readResourceAmounts(model.collectedResources);
			readIdHashIntMap(model.butterflyInfos, model.collectedButterflies);
			readIdHashIntMap(model.butterflyInfos, model.visitCollectedButterflies);
			model.butterflySpawnCounter = readInt();
			if (version > 0) {
				readHolder(model.butterfliesCaughtToday);
			}
			if(version >= 2) {
				// The model's current reset time is passed in together with the reset runnable
				// when the task is rebuilt.
				long time = model.getCollectLimitResetTaskTime();
				model.collectLimitsResetTask = readTaskTime(model.systemTimeTaskManager, model.collectLimitResetRunnable, time);
			}
		}
	}

	@Override
	public void save() throws IOException {
		writeHolder(model.butterflyTokenChance);
		writeResources(model.collectedResources);
		writeIdHashIntMap(model.collectedButterflies);
		writeIdHashIntMap(model.visitCollectedButterflies);
		writeInt(model.butterflySpawnCounter);
		// saveBytes sets version to getVersion() before calling save, so on save these branches
		// always write.
		if (version > 0) {
			writeHolder(model.butterfliesCaughtToday);
		}
		if(version >= 2) {
			writeTaskTime(model.collectLimitsResetTask);
		}
	}

}
