/*
 * Saves and restores scubadiver state. The order is missions seen by the player, current mission
 * id, state, unlock hour and minute, and the next mission generation task time. Then come each
 * mission's price, duration and reward resources, and finally the accomplish scheduler. load()
 * reads in exactly this order.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class ScubadiverSerializer extends ZooAdapterSerializer<Scubadiver>{

    @Override
    public void load() throws IOException {
        readHolder(model.newMissionsSeenByPlayer);
        model.currentMissionId = readString();
        readEnumHolder(ScubadiverState.class, model.state);

        model.scubadiverUnlockTimeHour = readInt();
        model.scubadiverUnlockTimeMinute = readInt();

        long resetTaskTime = model.getScubaMissionGenerationResetTaskTime();
        model.nextMissionGenerationTask = readTaskTime(model.systemTimeTaskManager, model.nextMissionGenerationRunnable, resetTaskTime);

        int n = readSize();

        for (int i = 0; i < n; i++) {
            // Each entry is resolved by id hash against missionTasks, then matched by id to an
            // existing mission whose fields are overwritten.
            ScubadiverMissionTaskInfo taskInfo = readIdHash(model.missionTasks);
            ScubadiverMission mission = model.scubadiverMissions.getByKey(taskInfo.id);
            mission.price = readInt();
            mission.duration = readLong();

            readResourceAmounts(mission.rewardResources);
        }

        if (model.currentMissionId != null) {
            // Duration is multiplied by 1000 to get a millisecond delay, so a duration of 600
            // becomes 600000.
            long delay = model.scubadiverMissions.getByKey(model.currentMissionId).duration * 1000;
            model.missionAccomplishScheduler.load(this, delay);
        }else {
            // With no current mission, the scheduler loads without a delay.
            model.missionAccomplishScheduler.load(this);
        }
    }

    @Override
    public void save() throws IOException {
        writeHolder(model.newMissionsSeenByPlayer);
        writeString(model.currentMissionId);

        writeEnumHolder(model.state);
        writeInt(model.scubadiverUnlockTimeHour);
        writeInt(model.scubadiverUnlockTimeMinute);
        writeTaskTime(model.nextMissionGenerationTask);

        writeSize(model.scubadiverMissions);
        for (ScubadiverMission mission : model.scubadiverMissions) {
            writeIdHash(mission);
            writeInt(mission.price);
            writeLong(mission.duration);

            writeResources(mission.rewardResources);
        }

        model.missionAccomplishScheduler.save(this);
    }
}
