/*
 * Lookup service for building definitions loaded as info sets. During init every category set is
 * merged into buildings, so id and type lookups need to search only that one set. Upgrade tables
 * per building and part sets per composite building are built on first request and cached in maps
 * for later calls. Mall/attraction pairs are matched by the "Mall" id suffix and memoized on the
 * BuildingInfo itself. getBeautyPoints falls back from upgrade data to the placed building or
 * warehouse slot in a given zoo.
 */
package com.cm.gfarm.api.building;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingStateViewInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.List;
import java.util.Map;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class BuildingApi extends AbstractGdxApi {

    /**
     * Joined with a building id to name that building's parts info set, e.g. "buildingParts_" +
     * "arch" gives "buildingParts_arch".
     */
    public static final String BUILDING_PARTS_PREFIX = "buildingParts_";

    /**
     * A mall's id is its attraction's id plus this suffix; findMallInfo appends it and
     * findAttractionInfo strips it.
     */
    public static final String MALL_SUFFIX = "Mall";

    /**
     * common buildings
     */
    @Info
    public InfoSet<BuildingInfo> buildings;

    /**
     * common decorations
     */
    @Info
    public InfoSet<BuildingInfo> decorations;

    /**
     * common kiosks
     */
    @Info
    public InfoSet<BuildingInfo> kiosks;

    /**
     * common malls
     */
    @Info
    public InfoSet<BuildingInfo> malls;

    /**
     * common obstacles
     */
    @Info
    public InfoSet<BuildingInfo> obstacles;

    /**
     * common statics
     */
    @Info
    public InfoSet<BuildingInfo> statics;

    /**
     * upgrades for all buildings
     */
    @Info
    public InfoSet<BuildingUpgradeInfo> upgrades;

    /**
     * upgrades for island buildings
     */
    @Info
    public InfoSet<BuildingUpgradeInfo> islandBuildingUpgrades;

    /**
     * island building definitions, merged into buildings by init
     */
    @Info
    public InfoSet<BuildingInfo> islandBuildings;

    /**
     * state view definitions loaded under the name buildingStateViews, searched by state and
     * videoAd flag
     */
    @Info("buildingStateViews")
    public InfoSet<BuildingStateViewInfo> buildingStateViewInfoList;

    @Autowired
    public InfoApi infoApi;

    @Preferences
    public ZooDebugSettings debugSettings;

    /**
     * caches
     */
    final Map<BuildingInfo, BuildingUpgrades> upgradeMap = LangHelper.createMap();
    /**
     * keyed by building id and filled by getBuildingParts with the set loaded for that id
     */
    final Map<String, InfoSet<BuildingPartInfo>> partsMap = LangHelper.createMap();

    /**
     * Must run after the info sets are injected; afterwards buildings also holds every entry of
     * the six category sets.
     */
    @Override
    public void init() {
        super.init();

        buildings.add(decorations);
        buildings.add(kiosks);
        buildings.add(malls);
        buildings.add(obstacles);
        buildings.add(statics);
        buildings.add(islandBuildings);

        for (BuildingInfo buildingInfo : buildings) {
        }
    }

    /**
     * Cached per BuildingInfo object. On a miss, ISLAND types read islandBuildingUpgrades and all
     * others read upgrades; the created object is cached even when it holds no entries, so this
     * never returns null.
     */
    public BuildingUpgrades getUpgrades(BuildingInfo buildingInfo) {
        BuildingUpgrades buildingUpgrades = upgradeMap.get(buildingInfo);
        if (buildingUpgrades == null) {
            // common one
            InfoSet<BuildingUpgradeInfo> infoList = upgrades;
            if (buildingInfo.type != null) {
                // island specific
                switch (buildingInfo.type) {
                    case ISLAND:
                        infoList = islandBuildingUpgrades;
                        break;
                }
            }
            buildingUpgrades = createBuildingUpgrades(buildingInfo, infoList);
            upgradeMap.put(buildingInfo, buildingUpgrades);
        }
        return buildingUpgrades;
    }

    /**
     * Keeps only entries whose buildingId matches and stores each at the index of its level,
     * padding gaps with null; levels 0 and 2 give [L0, null, L2], size 3.
     */
    BuildingUpgrades createBuildingUpgrades(BuildingInfo buildingInfo, InfoSet<BuildingUpgradeInfo> infoList) {
        BuildingUpgrades result = new BuildingUpgrades();
        List<BuildingUpgradeInfo> list = infoList.getList();
        result.buildingInfo = buildingInfo;
        Array<BuildingUpgradeInfo> infos = result.infos;
        for (int i = 0, size = list.size(); i < size; i++) {
            BuildingUpgradeInfo info = list.get(i);
            if (buildingInfo.id.equals(info.buildingId)) {
                int j = info.level;
                while (infos.size <= j) {
                    infos.add(null);
                }
                infos.set(j, info);
            }
        }
        return result;
    }

    /**
     * Scans from the end, so when several definitions share a type the last one in buildings wins;
     * returns null when none match.
     */
    public BuildingInfo findBuildingInfo(BuildingType type) {
        BuildingInfo result = null;
        List<BuildingInfo> list = buildings.getList();
        for (int i = list.size() - 1; i >= 0; i--) {
            BuildingInfo info = list.get(i);
            if (info.type == type) {
                result = info;
                break;
            }
        }
        return result;
    }

    public BuildingInfo getBuildingInfo(String id) {
        return buildings.getById(id);
    }

    /**
     * The boost is added to 1 as a multiplier and the product is truncated by the int cast, e.g.
     * limit 100 with boost 0.5 gives 150.
     */
    public int getProfitLimit(BuildingInfo buildingInfo, BuildingUpgradeInfo upgradeInfo) {
        return (int) (buildingInfo.profitLimit * (upgradeInfo.profitLimitBoost + 1));
    }

    /**
     * Only attractions have a mall; the lookup uses StringHelper.hash of the id and "Mall", and a
     * found result is stored in attractionMallInfo so later calls skip the search.
     */
    public BuildingInfo findMallInfo(BuildingInfo buildingInfo) {
        if (buildingInfo.type != BuildingType.ATTRACTION) {
            return null;
        }
        if (buildingInfo.attractionMallInfo == null) {
            int hash = StringHelper.hash(buildingInfo.id, MALL_SUFFIX);
            buildingInfo.attractionMallInfo = malls.getByIdHash(hash, buildingInfo.id);
        }
        return buildingInfo.attractionMallInfo;
    }

    /**
     * Only malls qualify; the id is expected to end with "Mall", and an id shorter than the suffix
     * makes substring throw. For example "carouselMall" becomes "carousel", which is looked up in
     * kiosks by its String hashCode and memoized in mallAttractionInfo.
     */
    public BuildingInfo findAttractionInfo(BuildingInfo buildingInfo) {
        if (buildingInfo.type != BuildingType.MALL) {
            return null;
        }
        if (buildingInfo.mallAttractionInfo == null) {
            String str = buildingInfo.id;
            String mallId = str.substring(0, str.length() - MALL_SUFFIX.length());
            buildingInfo.mallAttractionInfo = kiosks.getByIdHash(mallId.hashCode());
        }
        return buildingInfo.mallAttractionInfo;
    }

    /**
     * Returns the paired attraction for a mall or the paired mall for an attraction, and null for
     * any other type.
     */
    public BuildingInfo getMallOrAttraction(BuildingInfo buildingInfo) {
        if (buildingInfo.type == BuildingType.MALL) {
            return findAttractionInfo(buildingInfo);
        }
        else if (buildingInfo.type == BuildingType.ATTRACTION) {
            return findMallInfo(buildingInfo);
        }
        else {
            return null;
        }
    }

    /**
     * Scans from the end, so the last entry matching both state and videoAd wins; returns null
     * when none match.
     */
    public BuildingStateViewInfo findBuildingStateViewInfo(BuildingState state, boolean videoAd) {
        BuildingStateViewInfo result = null;
        List<BuildingStateViewInfo> list = buildingStateViewInfoList.getList();
        for (int i = list.size() - 1; i >= 0; i--) {
            BuildingStateViewInfo info = list.get(i);
            if (info.state == state && info.videoAd == videoAd) {
                result = info;
                break;
            }
        }
        return result;
    }

    public BuildingStateViewInfo findBuildingStateViewInfo(BuildingState state) {
        return findBuildingStateViewInfo(state, false);
    }

    /**
     * Prefers a positive beautyPoints from the upgrade at this level. Failing that, it uses the
     * placed building's value, or for a warehoused composite the base points plus each active
     * part's beauty (base 10 with parts 3 and 5 gives 18), or else the base points. The -1 start
     * is always replaced.
     */
    public int getBeautyPoints(Zoo zoo, BuildingInfo buildingInfo, int level) {
        int result = -1;
        BuildingUpgrades buildingUpgrades = getUpgrades(buildingInfo);
        if (buildingUpgrades != null) {
            BuildingUpgradeInfo upgradeInfo = buildingUpgrades.find(level);
            if (upgradeInfo != null && upgradeInfo.beautyPoints > 0) {
                result = upgradeInfo.beautyPoints;
            }
        }
        if (result == -1) {
            Building building = zoo.buildings.findBuilding(buildingInfo.id);
            if (building != null) {
                result = building.getBeautyPoints();
            }
            else {
                WarehouseSlot slot = zoo.warehouse.findBuildingSlot(buildingInfo.id);
                if (slot != null && slot.compositeBuildingActiveParts != null) {
                    result = buildingInfo.beautyPoints;
                    for (BuildingPartInfo part : slot.compositeBuildingActiveParts) {
                        result += part.beauty;
                    }
                }
                else {
                    result = buildingInfo.beautyPoints;
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 for an unknown id; otherwise getMaxLevel, which is -1 when the building has no
     * upgrade entries.
     */
    public int getBuildingUpgradeMaxLevel(String buildingId) {
        int result = 0;
        BuildingInfo buildingInfo = getBuildingInfo(buildingId);
        if (buildingInfo != null) {
            BuildingUpgrades buildingUpgrades = getUpgrades(buildingInfo);
            if (buildingUpgrades != null) {
                result = buildingUpgrades.getMaxLevel();
            }
        }
        return result;
    }

    /**
     * Non-composite buildings get null; otherwise the set named BUILDING_PARTS_PREFIX + id is
     * loaded through infoApi on first request and cached by id.
     */
    public InfoSet<BuildingPartInfo> getBuildingParts(BuildingInfo buildingInfo) {
        if (!buildingInfo.isComposite()) {
            return null;
        }
        String buildingId = buildingInfo.id;
        InfoSet<BuildingPartInfo> result = partsMap.get(buildingId);
        if (result == null) {
            String infoSetName = BUILDING_PARTS_PREFIX + buildingId;
            result = infoApi.loadEntityInfoSet(infoSetName);
            partsMap.put(buildingId, result);
        }
        return result;
    }

}
