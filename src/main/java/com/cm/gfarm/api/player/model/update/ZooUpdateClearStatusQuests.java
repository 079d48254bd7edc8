/*
 * For zoos last saved at version 3.1.2 or earlier, clears quests before the zoo starts. It removes
 * status quests, plus generic, preset and main quests whose info marks them as zoo quests. It
 * returns them to the pool and clears the visitor of every status monitor.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;

import lorvario.common.api.pool.PoolApi;
import lorvario.context.annotations.Autowired;

public class ZooUpdateClearStatusQuests extends ZooUpdate {

    @Autowired
    public PoolApi poolApi;


    @Override
    public boolean accept(int fromVersion, int toVersion) {
        return fromVersion <= ZooVersion.V_3_1_2.code();
    }

    @Override
    public boolean beforeStart() {
        // Iterates from the end so that removeIndex does not shift entries still to be visited.
        for (int i = zoo.quests.loadedRawQuests.size - 1; i >= 0; i--) {
            Quest quest = zoo.quests.loadedRawQuests.get(i);
            // The shared dummy quest is never removed or pooled.
            if (quest == Quests.DUMMY_QUEST) {
                continue;
            }
            boolean removeQuest = false;
            switch (quest.type) {
                case GENERIC:
                case PRESET:
                case MAIN: {
                    final QuestInfo info = zoo.quests.questInfoSet.findById(quest.getId());

                    // Quests with no info entry are kept.
                    if (info != null && info.zooQuest) {
                        removeQuest = true;
                    }
                    break;
                }
                case STATUS: {
                    removeQuest = true;
                    break;
                }
                default:
                    break;
            }
            if (removeQuest) {
                Quest removed = zoo.quests.loadedRawQuests.removeIndex(i);
                // Each quest goes back to the pool only after it is taken off the list.
                poolApi.put(removed);
            }
        }
        // Runs over all monitors regardless of how many quests were removed.
        for (int i = 0; i < zoo.statusMonitors.monitors.size(); i++) {
            zoo.statusMonitors.monitors.get(i).visitor.setNull();
        }

        return true;
    }
}
