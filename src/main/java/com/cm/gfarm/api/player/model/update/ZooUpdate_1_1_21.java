/*
 * Runs only when an upgrade crosses V_1_1_20 and the zoo's status value is at least 5. It then
 * deletes matching quests from zoo.quests.list and saves the quests only if at least one entry was
 * removed.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestType;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.status.StatusRequirement;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import lorvario.util.lang.registry.Registry;

/**
 * Removes unfulfilled status quests that require an attraction building.
 */
public class ZooUpdate_1_1_21 extends ZooUpdate {

    @Override
    public boolean beforeStart() {
        if (zoo.status.getStatusValue() >= 5) {

            Quests quests = zoo.quests;
            Registry<Quest> reg = quests.list;
            int n = 0;
            // Iterating from the end keeps the remaining indexes valid while entries are removed.
            for (int i = reg.size() - 1; i >= 0; i--) {
                Quest q = reg.get(i);
                // Only STATUS quests that are not yet fulfilled and whose trigger is BUILDING_HAVE
                // for ATTRACTION are dropped, and n counts them.
                if (q.type == QuestType.STATUS && !q.isFulfilled()) {
                    if (q.info.trigger == ZooTriggerType.BUILDING_HAVE
                            && q.info.buildingType == BuildingType.ATTRACTION
                            ) {
                        reg.remove(i);
                        n++;
                    }
                }

            }
            if (n > 0) {
                quests.save();

                for (StatusRequirement it : zoo.status.requirements) {
                    if (it.info.trigger == ZooTriggerType.BUILDING_HAVE) {
                        if (it.info.buildingType == BuildingType.MALL) {
                        } else if (it.info.buildingType == BuildingType.MALL) {
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean accept(int fromVer, int toVer) {
        // Both bounds are needed: an upgrade from V_1_1_20 to any later version is accepted, while
        // one starting after V_1_1_20 is not.
        return fromVer <= ZooVersion.V_1_1_20.code()
                && toVer > ZooVersion.V_1_1_20.code();
    }
}
