/*
 * Saves and loads the achievements model: its reset task, the office-unlock popup flag, then each
 * achievement with its status, trigger and claimed flag, in one fixed order that load and save
 * must share.
 */
package com.cm.gfarm.api.zoo.model.achievs;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class AchievsSerializer extends ZooAdapterSerializer<Achievs> {

	@Override
	public byte getVersion() {
		return 1;
	}
	
	@Override
	public void load() throws IOException {
		long time = model.getResetTaskTime();
		model.resetTask = readTaskTime(model.systemTimeTaskManager, model.resetRunnable, time);
		model.officeUnlockPopupShown = readBoolean();
		
		int size = readSize();
		for (int i = 0; i < size; i++) {
			AchievInfo achievInfo = readIdHash(model.achievInfos);
			int status = 0;
			// Version 0 data carries no status field, so status defaults to 0.
			if (version > 0) {
				status = readInt();				
			}
			Achiev achiev = model.addAchiev(achievInfo, status);
			readTrigger(achiev);
			readHolder(achiev.claimed);
		}
	}

	@Override
	public void save() throws IOException {
		writeTaskTime(model.resetTask);
		writeBoolean(model.officeUnlockPopupShown);
		writeSize(model.achievs);
		for (Achiev achiev : model.achievs) {
			writeIdHash(achiev.info);
			// Only a fulfilled, unclaimed achievement keeps its status; every other one is written
			// as 0.
			int status = 0;
			if (achiev.isFulfilled() && !achiev.isClaimed()) {
				status = achiev.status;
			}			
			writeInt(status);
			writeTrigger(achiev);
			writeHolder(achiev.claimed);
		}		
	}

}
