/*
 * Serves building definitions from the "buildings" info set and builds per-building upgrade tables
 * from five type-specific upgrade lists. The public getUpgrades picks the list by the building's
 * type. The package-level helper then builds the table from that list and caches it in the
 * upgrades map under the building id. Later requests for the same id return the cached table and
 * do not reread the list. Lookups by level, type and id read the info set directly.
 */
package com.cm.gfarm.api.building.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.lang.LangHelper;

public class BuildingApiImpl extends AbstractGdxApi implements BuildingApi {

    public static final String attractionUpgrades = "attractionUpgrades";
    public static final String boxOfficeUpgrades = "boxOfficeUpgrades";
    public static final String buildings = "buildings";
    public static final String habitatUpgrades = "habitatUpgrades";
    public static final String nurseryUpgrades = "nurseryUpgrades";
    public static final String warehouseUpgrades = "warehouseUpgrades";

    @Info("attractionUpgrades")
    LazyProxy<List<BuildingUpgradeInfo>> attractionUpgradeInfoList;

    @Info("boxOfficeUpgrades")
    LazyProxy<List<BuildingUpgradeInfo>> boxOfficeUpgradeInfoList;

    @Info("buildings")
    InfoSet<BuildingInfo> buildingInfoSet;

    @Info("habitatUpgrades")
    LazyProxy<List<BuildingUpgradeInfo>> habitatUpgradeInfoList;

    @Autowired
    InfoApi infoApi;

    @Info("nurseryUpgrades")
    LazyProxy<List<BuildingUpgradeInfo>> nurseryUpgradeInfoList;

    @Info("warehouseUpgrades")
    LazyProxy<List<BuildingUpgradeInfo>> warehouseUpgradeInfoList;

    /**
     * Keyed by BuildingInfo.id. An entry is added the first time the helper getUpgrades builds
     * that building's table, and later calls return it unchanged.
     */
    final Map<String, BuildingUpgrades> upgrades = new HashMap<String, BuildingUpgrades>();

    @Override
    public void getUnlockedBuildings(int level, Array<BuildingInfo> target) {
        List<BuildingInfo> list = buildingInfoSet.getList();
        for (int i = list.size()-1;i>=0;i--) {
            BuildingInfo bi = list.get(i);
            // Office types and unlockLevel of 0 or less are never reported. Others need an exact
            // match, so with level 3 a building unlocking at 3 is added and one unlocking at 2 is
            // not.
            if (!bi.type.office && bi.unlockLevel>0) {
                if (bi.unlockLevel == level) {
                    target.add(bi);
                }
            }
        }
    }

    @Override
    public BuildingUpgrades getUpgrades(BuildingInfo info) {
        BuildingUpgrades upgrades;
        BuildingType type = info.type;
        switch (type) {
        case ATTRACTION:
            upgrades = getUpgrades(info, attractionUpgradeInfoList);
            break;
        case BOX_OFFICE:
            upgrades = getUpgrades(info, boxOfficeUpgradeInfoList);
            break;
        case HABITAT:
            upgrades = getUpgrades(info, habitatUpgradeInfoList);
            break;
        case NURSERY:
            upgrades = getUpgrades(info, nurseryUpgradeInfoList);
            break;
        case WAREHOUSE:
            upgrades = getUpgrades(info, warehouseUpgradeInfoList);
            break;
        default:
            LangHelper.throwNotImplemented();
            upgrades = null;
            break;
        }
        return upgrades;
    }

    /**
     * On a cache miss, upgradeInfoList.get() supplies the rows. The rows whose buildingId equals
     * this building's id are stored in infos at index equal to their level. For example, rows at
     * levels 1 and 3 give [null, u1, null, u3] with size 4. If two rows share a level, the later
     * one in the list wins. With no matching rows, infos stays empty: the assert catches this only
     * when assertions are enabled, and the empty table is still cached.
     */
    BuildingUpgrades getUpgrades(BuildingInfo buildingInfo, LazyProxy<List<BuildingUpgradeInfo>> upgradeInfoList) {
        BuildingUpgrades result = upgrades.get(buildingInfo.id);
        if (result == null) {
            List<BuildingUpgradeInfo> list = upgradeInfoList.get();

            result = new BuildingUpgrades();
            result.buildingInfo = buildingInfo;

            int n = list.size();
            for (int i = 0; i < n; i++) {
                BuildingUpgradeInfo upgradeInfo = list.get(i);
                if (buildingInfo.id.equals(upgradeInfo.buildingId)) {
                    int level = upgradeInfo.level;
                    Array<BuildingUpgradeInfo> infos = result.infos;
                    // Pads with nulls until index level exists, so set does not go out of bounds
                    // and skipped levels read as null.
                    while (infos.size <= level) {
                        infos.add(null);
                    }
                    infos.set(level, upgradeInfo);
                }
            }
            assert result.infos.size > 0 : "No upgrades for " + buildingInfo;
            upgrades.put(buildingInfo.id, result);
        }
        assert result != null;
        return result;
    }

    @Override
    public BuildingInfo findBuildingInfo(BuildingType type) {
        BuildingInfo result = null;
        List<BuildingInfo> list = buildingInfoSet.getList();
        for (int i = list.size()-1;i>=0;i--) {
            BuildingInfo item = list.get(i);
            if (item.type==type) {
                result = item;
                break;
            }
        }
        return result;
    }
    
    @Override
    public InfoSet<BuildingInfo> getBuildingInfoSet() {
        return buildingInfoSet;
    }

    @Override
    public BuildingInfo getBuildingInfo(String id) {
        return buildingInfoSet.getById(id);
    }
    
}
