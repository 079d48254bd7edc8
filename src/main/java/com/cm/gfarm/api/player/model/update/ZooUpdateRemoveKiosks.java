/*
 * Cuts each group of attraction kiosks that has a mall requirement down to that requirement's
 * limit and refunds every removed kiosk, for saves whose last version code is below
 * ZooVersion.V_1_1_41. afterStart and confirmed step through three popups, scientist, assistant
 * and steward, tracked in the static tutorType. Only the third confirmation does the work.
 * calculateKiosksAmounts groups map buildings and warehouse slots by BuildingInfo, compare sorts
 * each group, and the excess is removed through the map or warehouse path.
 * calculateBuildingExpenses builds each refund and add credits it; mall owners then get a further
 * refund per mall before the update leaves the pending list.
 */
package com.cm.gfarm.api.player.model.update;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.Comparator;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.RegistryView;

/**
 * The class is its own Comparator so that confirmed can sort each group with sort(this).
 */
public class ZooUpdateRemoveKiosks extends ZooUpdate implements Comparator<ZooUpdateRemoveKiosks.BuildingToRemove> {

    /**
     * When true, add credits no resources and warehouse slots are left unchanged.
     */
    private final static boolean dryRun = false;

    /**
     * When false, the counting and trimming still run, but no kiosk is removed and nothing is
     * refunded.
     */
    private final static boolean removePremiumKiosks = true;

    /**
     * Number of attractions, priced at the mall requirement's upgrade level, refunded for each
     * mall on the map and for each unit in a mall warehouse slot.
     */
    private final static int NUM_ATTRACTIONS_TO_REFUND_FOR_EACH_READY_MALL = 2;

    /**
     * One group for each attraction BuildingInfo that has a mall requirement, holding all map
     * buildings and warehouse slots of that kind.
     */
    private static class MallRequirementKiosks {
        private BuildingInfo buildingInfo;
        private MallRequirement mallRequirement;
        private final Array<BuildingToRemove> buildings = new Array<BuildingToRemove>();

        /**
         * A map building counts as one and a warehouse slot counts as its stored amount, so two
         * placed kiosks plus a slot of 3 give 5.
         */
        private int calculateTotalAmount() {
            int totalAmount = 0;
            for (BuildingToRemove btr : buildings) {
                if (btr.building != null) {
                    totalAmount += 1;
                    continue;
                }
                totalAmount += btr.warehouseSlot.amount.getInt();
            }
            return totalAmount;
        }
    }

    /**
     * Each entry has exactly one of building or warehouseSlot set, and the code tells them apart
     * by testing building for null.
     */
    public static class BuildingToRemove {
        private Building building;
        private WarehouseSlot warehouseSlot;
    }

    private int lastVersionCode;
    /**
     * It is static, so the popup step is shared across instances; afterStart must run before
     * confirmed or getText, because both switch on it and a null enum in a switch throws.
     */
    private static TutorType tutorType;

    @Autowired
    public LocalApi localApi;

    @Override
    public boolean accept(int lastVersionCode, int versionCode) {
        // Kept for the mall-refund check at the end of confirmed.
        this.lastVersionCode = lastVersionCode;
        return lastVersionCode < ZooVersion.V_1_1_41.code();
    }

    @Override
    public boolean beforeStart() {
        return false;
    }

    @Override
    public void afterStart() {
        // Resetting to scientist restarts the three-step popup sequence each time the update
        // starts.
        tutorType = TutorType.scientist;
        zoo.fireEvent(ZooEventType.zooUpdateConfirm, this);
    }

    @Override
    public void confirmed() {
        switch (tutorType) {
            case scientist:
                tutorType = TutorType.assistant;
                zoo.fireEvent(ZooEventType.zooUpdateConfirm, this);
                break;
            case assistant:
                tutorType = TutorType.steward;
                zoo.fireEvent(ZooEventType.zooUpdateConfirm, this);
                break;
            // Reached on the steward step, after two earlier confirmations; this branch removes
            // the kiosks.
            default:
                Array<MallRequirementKiosks> kioskAmounts = calculateKiosksAmounts();
                for (MallRequirementKiosks kioskAmount : kioskAmounts) {
                    // The ascending sort by upgrade level means the lowest-level kiosks are
                    // removed first and the higher-level ones are kept.
                    kioskAmount.buildings.sort(this);
                    int requiredKiosksAmount = kioskAmount.mallRequirement.capacity.limit.getInt();
                    int buildingsCount = kioskAmount.calculateTotalAmount();
                    for (int i = 0; i < kioskAmount.buildings.size; i++) {
                        BuildingToRemove buildingToRemove = kioskAmount.buildings.get(i);
                        // Once the count reaches the limit, the remaining entries are skipped.
                        // With a limit of 2 and three map kiosks at levels 1, 2 and 3, only the
                        // level 1 kiosk is removed.
                        if (buildingsCount > requiredKiosksAmount) {
                            if (buildingToRemove.building != null) {
                                buildingsCount--;
                                if (removePremiumKiosks) {
                                    removeExcessiveKioskFromMap(buildingToRemove.building);
                                }
                            } else {
                                int amountToRemove = buildingToRemove.warehouseSlot.amount.getInt();
                                buildingsCount -= amountToRemove;
                                // A warehouse slot can push the count below the limit. With a
                                // limit of 3, a count of 5 and a slot of 4, the count drops to 1,
                                // so amountToRemove becomes 4 + (1 - 3) = 2 and the count is set
                                // back to 3.
                                if (buildingsCount < requiredKiosksAmount) {
                                    amountToRemove += buildingsCount - requiredKiosksAmount;
                                    buildingsCount = requiredKiosksAmount;
                                }
                                if (removePremiumKiosks) {
                                    removeExcessiveKioskFromWarehouse(buildingToRemove.warehouseSlot, amountToRemove);
                                }
                            }
                        }
                    }
                }

                // Mall refunds go only to saves whose previous version code was below V_1_1_41.
                if (lastVersionCode < ZooVersion.V_1_1_41.code()) {
                    refundMalls();
                }
                // This runs last, so the update leaves the pending list only after removal and
                // refunds are done.
                removeFromPendingUpdates();
                break;
        }
    }

    /**
     * Map buildings are gathered before warehouse slots, so before sorting every map entry in a
     * group comes ahead of every slot entry.
     */
    private Array<MallRequirementKiosks> calculateKiosksAmounts() {
        Array<Building> allBuildings = zoo.unitManager.getComponents(Building.class);
        Array<MallRequirementKiosks> kioskAmounts = new Array<MallRequirementKiosks>();

        for (Building building : allBuildings) {
            // Only attractions are candidates; getBuildingToRemove also drops those with no mall
            // requirement.
            if (building.info.type == BuildingType.ATTRACTION) {
                BuildingToRemove buildingToRemove = getBuildingToRemove(building.info, kioskAmounts);
                if (buildingToRemove != null) {
                    buildingToRemove.building = building;
                }
            }
        }

        RegistryView<WarehouseSlot> buildingSlots = zoo.warehouse.buildings;
        for (int i = 0; i < buildingSlots.size(); i++) {
            WarehouseSlot slot = buildingSlots.get(i);
            if (slot.buildingInfo.type == BuildingType.ATTRACTION) {
                BuildingToRemove buildingToRemove = getBuildingToRemove(slot.buildingInfo, kioskAmounts);
                if (buildingToRemove != null) {
                    buildingToRemove.warehouseSlot = slot;
                }
            }
        }

        return kioskAmounts;
    }

    /**
     * Returns a new entry already added to the group for buildingInfo, creating that group the
     * first time the info is seen. Returns null when malls has no requirement for the info. Groups
     * are matched by reference identity of BuildingInfo.
     */
    private BuildingToRemove getBuildingToRemove(BuildingInfo buildingInfo, Array<MallRequirementKiosks> kioskAmounts) {
        BuildingToRemove buildingToRemove = null;
        MallRequirement mallRequirement = zoo.malls.findMallRequirement(buildingInfo);
        if (mallRequirement != null) {
            MallRequirementKiosks kiosksAmount = null;
            for (MallRequirementKiosks mrf : kioskAmounts) {
                if (mrf.buildingInfo == buildingInfo) {
                    kiosksAmount = mrf;
                    break;
                }
            }
            if (kiosksAmount == null) {
                kiosksAmount = new MallRequirementKiosks();
                kiosksAmount.buildingInfo = buildingInfo;
                kiosksAmount.mallRequirement = mallRequirement;
                kioskAmounts.add(kiosksAmount);
            }

            buildingToRemove = new BuildingToRemove();
            kiosksAmount.buildings.add(buildingToRemove);
        }
        return buildingToRemove;
    }

    private void removeExcessiveKioskFromMap(Building kiosk) {
        // A map kiosk is refunded its price, its upgrades and its profit limit, for one building.
        int buildingExpenses[] = calculateBuildingExpenses(kiosk.info, kiosk.getUpgradeLevel(), 1, true);
        add(buildingExpenses);
        kiosk.buildings.removeBuilding(kiosk, false);
    }

    void add(int[] buildingExpenses) {
        if (!dryRun) {
            int n = buildingExpenses.length;
            for (int i = 0; i < n; i++) {
                int amount = buildingExpenses[i];
                if (amount > 0) {
                    ResourceType rt = ResourceType.values()[i];
                    zoo.getResources().add(IncomeType.zooUpdateRemoveKiosks, this, rt, amount);
                }
            }
        }
    }

    private void removeExcessiveKioskFromWarehouse(WarehouseSlot warehouseSlot, int amountToRemove) {
        // Warehouse kiosks are refunded without the profit limit, scaled by the number removed.
        int buildingExpenses[] = calculateBuildingExpenses(warehouseSlot.buildingInfo, warehouseSlot.buildingUpgradeLevel,
                amountToRemove, false);
        add(buildingExpenses);
        int slotAmount = warehouseSlot.amount.getInt();
        // A slot holding more than the amount removed is reduced and saved; otherwise the whole
        // slot is removed.
        if (slotAmount > amountToRemove) { // remove partially
            if (!dryRun) {
                warehouseSlot.add(-amountToRemove);
                warehouseSlot.warehouse.save();
            }
        } else { // full remove
            if (!dryRun) {
                warehouseSlot.warehouse.remove(warehouseSlot);
            }
        }
    }

    /**
     * Returns an array indexed by ResourceType ordinal. For example, a price of 100 in one
     * resource, with upgrades 1 and 2 costing 50 each in that resource, no profit and numBuildings
     * 2, gives (100 + 50 + 50) * 2 = 400.
     */
    private int[] calculateBuildingExpenses(BuildingInfo buildingInfo, int upgradeLevel, int numBuildings, boolean includeProfit) {
        int[] buildingExpenses = new int[ResourceType.values().length];
        buildingExpenses[buildingInfo.priceType.ordinal()] = buildingInfo.price.get();

        // sum upgrade costs up to the given level
        BuildingUpgrades upgrades = zoo.buildingApi.getUpgrades(buildingInfo);
        BuildingUpgradeInfo bui;
        BuildingUpgradeInfo maxLevelUpgradeInfo = null;
        int i;
        // Levels with no upgrade entry are skipped, and a level of 0 adds nothing. Only the entry
        // at exactly upgradeLevel supplies the profit limit.
        for (i = 1; i <= upgradeLevel; i++) {
            bui = upgrades.find(i);
            if (bui != null) {
                if (i == upgradeLevel) {
                    maxLevelUpgradeInfo = bui;
                }
                for (int j = 0; j < bui.resources.length; j++) {
                    buildingExpenses[j] += bui.resources[j];
                }
            }
        }

        if (includeProfit && buildingInfo.type.profitResourceType != null) {
            int profitLimit = buildingInfo.profitLimit;
            // If the entry for the exact level is missing, the base profitLimit from BuildingInfo
            // is used.
            if (maxLevelUpgradeInfo != null) {
                profitLimit = zoo.buildingApi.getProfitLimit(buildingInfo, maxLevelUpgradeInfo);
            }
            buildingExpenses[buildingInfo.type.profitResourceType.ordinal()] += profitLimit;
        }

        // Scaling applies to every resource, the profit included.
        for (i = 0; i < buildingExpenses.length; i++) {
            buildingExpenses[i] *= numBuildings;
        }
        return buildingExpenses;
    }

    /**
     * The results of findAttractionInfo and findMallRequirement are used directly, so each mall
     * must map to an attraction that has a requirement.
     */
    private void refundMalls() {
        Array<Building> allBuildings = zoo.unitManager.getComponents(Building.class);
        for (Building building : allBuildings) {
            if (building.info.type == BuildingType.MALL) {
                BuildingInfo attractionInfo = zoo.buildingApi.findAttractionInfo(building.info);
                MallRequirement mallRequirement = zoo.malls.findMallRequirement(attractionInfo);
                int buildingExpenses[] = calculateBuildingExpenses(attractionInfo, mallRequirement.requiredUpgradeLevel,
                        NUM_ATTRACTIONS_TO_REFUND_FOR_EACH_READY_MALL, true);
                add(buildingExpenses);
            }

        }

        RegistryView<WarehouseSlot> buildingSlots = zoo.warehouse.buildings;
        for (int i = 0; i < buildingSlots.size(); i++) {
            WarehouseSlot slot = buildingSlots.get(i);
            if (slot.buildingInfo.type == BuildingType.MALL) {
                BuildingInfo attractionInfo = zoo.buildingApi.findAttractionInfo(slot.buildingInfo);
                MallRequirement mallRequirement = zoo.malls.findMallRequirement(attractionInfo);
                int buildingExpenses[] = calculateBuildingExpenses(attractionInfo, mallRequirement.requiredUpgradeLevel,
                        NUM_ATTRACTIONS_TO_REFUND_FOR_EACH_READY_MALL * slot.amount.getInt(), true);
                add(buildingExpenses);
            }
        }
    }

    /**
     * Orders by upgrade level ascending; on equal levels warehouse slots come before buildings on the map.
     */
    @Override
    public int compare(BuildingToRemove o1, BuildingToRemove o2) {
        int upgradeLevel1;
        if (o1.building != null) {
            upgradeLevel1 = o1.building.getUpgradeLevel();
        } else {
            upgradeLevel1 = o1.warehouseSlot.buildingUpgradeLevel;
        }
        int upgradeLevel2;
        if (o2.building != null) {
            upgradeLevel2 = o2.building.getUpgradeLevel();
        } else {
            upgradeLevel2 = o2.warehouseSlot.buildingUpgradeLevel;
        }

        int diff = upgradeLevel1 - upgradeLevel2;
        if (diff == 0) {
            if (o1.building != null) {
                if (o2.building == null) {
                    // Any positive value works here; it places the map building after the
                    // warehouse slot.
                    return 11;
                }
            } else {
                if (o2.building != null) {
                    return -1;
                }
            }
        }

        return diff;
    }

    @Override
    public TutorType getTutor() {
        return tutorType;
    }

    @Override
    public String getText() {
        String message;
        // Each popup step has its own message key; any other tutor value gives null.
        switch (tutorType) {
        case scientist:
            message = localApi.getMessage("common", "updatePopup1.1.45-1");
            break;
        case assistant:
            message = localApi.getMessage("common", "updatePopup1.1.45-2");
            break;
        case steward:
            message = localApi.getMessage("common", "updatePopup1.1.45-3");
            break;
        default:
            message = null;
        }
        return message;
    }
}
