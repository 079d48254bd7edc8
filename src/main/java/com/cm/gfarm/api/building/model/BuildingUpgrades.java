/*
 * Holds one building's upgrade definitions indexed by level, as built by BuildingApi, with null
 * where a level has no definition.
 */
package com.cm.gfarm.api.building.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;

import lorvario.util.lang.AbstractEntity;

public class BuildingUpgrades extends AbstractEntity {

    public BuildingInfo buildingInfo;
    public final Array<BuildingUpgradeInfo> infos = new Array<BuildingUpgradeInfo>();
    int maxLevel = -1;

    /**
     * Returns null for a level past the end or a gap; callers must pass a level of zero or more.
     */
    public BuildingUpgradeInfo find(int level) {
        BuildingUpgradeInfo result = null;
        if (infos.size > level) {
            result = infos.get(level);
        }
        return result;
    }

    /**
     * Computed once and then cached, but stays -1 and is rescanned on each call when every entry
     * is null.
     */
    public int getMaxLevel() {
        if (maxLevel == -1) {
            for (int i = 0; i < infos.size; i++) {
                BuildingUpgradeInfo info = infos.get(i);
                if (info != null) {
                    maxLevel = Math.max(maxLevel, info.level);
                }
            }
        }
        return maxLevel;
    }

}
