/*
 * Lists the payload keys an analytics event can carry, each able to turn a game object into a
 * payload value. add resolves the input and stores a non-null result on the event under the
 * constant's name. Text input is used as-is for every key. Otherwise only some keys derive a value
 * from specific model types, such as an id from a unit, a price from a store item or an upgrade
 * level from a building; other cases yield null and nothing is added.
 */
package com.cm.gfarm.analytics;

import com.cm.gfarm.analytics.event.AbstractAnalyticsEvent;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.billing.ZooSku;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;
import lorvario.util.lang.IdAware;

public enum EventPayload {
    amount,
    curiositySlotType,
    curiosityPaidUpdateCount,
    eventId,
    fragmentMissingAmount,
    festiveStage,
    objId,
    priceUSD,
    sectorNumber,
    speciesBabyState,
    speciesRarity,
    timeSinceEventStartInMinutes,
    upgradeLevel,
    pirateEventStage,
    objType,
    previousReward,
    previousRewardAmount,
    ;

    public final Object add(AbstractAnalyticsEvent event, Object input) {
        Object value = resolvePayloadValue(input);
        // The value "add_money_3x" is reported as "add_money_3".
        if ("add_money_3x".equals(value)) {
            value = "add_money_3";
        }
        // Null results are skipped, so unrecognised input leaves the event unchanged. The value is
        // returned either way.
        if (value != null) {
            event.addPayload(name(), value);
        }
        return value;
    }

    public final Object resolvePayloadValue(Object input) {
        Object value;
        if (input instanceof CharSequence) {
            // Any CharSequence is stored as its String form, whatever the key.
            value = String.valueOf(input);
        } else {
            switch (this) {
            // The id comes from a unit component's unit, a unit, or an IdAware whose id is a
            // String. A non-String id falls through to null.
            case objId:
            case eventId:
                if (input instanceof AbstractUnitComponent) {
                    AbstractUnitComponent c = (AbstractUnitComponent) input;
                    return c.getUnitId();
                }
                if (input instanceof Unit) {
                    Unit c = (Unit) input;
                    return c.getId();
                }
                if (input instanceof IdAware) {
                    IdAware idAware = (IdAware) input;
                    value = idAware.getId();
                    if (value instanceof String) {
                        return value;
                    }
                }
                break;
            case priceUSD: {
                ZooSku zooSku = resolveValue(input, ZooSku.class);
                if (zooSku != null) {
                    // Uses the price from the default sku info. A missing sku info gives null.
                    SkuInfo defaultSkuInfo = zooSku.billing.billingApi.getDefaultSkuInfo(zooSku.getId());
                    if (defaultSkuInfo != null) {
                        return defaultSkuInfo.price;
                    }
                }
                break;
            }
            case sectorNumber: {
                Sector sector = resolveValue(input, Sector.class);
                if (sector != null) {
                    // Reports the count of bought sectors from sector.sectors, not anything
                    // specific to the given sector.
                    return sector.sectors.getNumBoughtSectors();
                }
                break;
            }
            case speciesBabyState: {
                BabySpecies babySpecies = resolveValue(input, BabySpecies.class);
                if (babySpecies != null) {
                    BabySpeciesState state = babySpecies.state.get();
                    return state.name();
                }
                break;
            }
            case upgradeLevel: {
                Building building = resolveValue(input, Building.class);
                // When the input is not a Building, the building is taken from a selection, box
                // office or fountain.
                if (building == null) {
                    BuildingSelection buildingSelection = resolveValue(input, BuildingSelection.class);
                    if (buildingSelection != null) {
                        building = buildingSelection.building;
                    } else if (input instanceof BoxOffice) {
                        building = ((BoxOffice)input).building;
                    } else if (input instanceof Fountain) {
                        building = ((Fountain)input).building;
                    }
                }
                if (building != null) {
                    if (building.info.type.upgradable) {
                        int level = building.getUpgradeLevel();
                        if (building.isUpgrading()) {
                            // While an upgrade is in progress one is subtracted, so
                            // getUpgradeLevel 3 reports 2.
                            level--;
                        }
                        return level;
                    }
                    // A non-upgradable building yields null without trying Profit or
                    // WarehouseSlot.
                    break;
                }
                Profit profit = resolveValue(input, Profit.class);
                if (profit != null) {
                    // A profit reports its building's level without the upgradable check or the
                    // in-progress adjustment.
                    return profit.building.getUpgradeLevel();
                }
                WarehouseSlot slot = resolveValue(input, WarehouseSlot.class);
                if (slot != null) {
                    // A warehouse slot reports its stored level only for upgradable building
                    // types.
                    if (slot.buildingInfo != null && slot.buildingInfo.type.upgradable) {
                        return slot.buildingUpgradeLevel;
                    }
                    break;
                }
                break;
            }
            case previousReward: {
                PrizeType rewardType = resolveValue(input, PrizeType.class);
                // A PrizeType input gives its enum name.
                if (rewardType == null) {
                    return null;
                }
                return rewardType.name();
            }
            }
            // Keys without a case, such as amount or objType, and inputs of other types end here
            // with null.
            value = null;
        }
        return value;
    }

    final <T> T resolveValue(Object input, Class<T> valueClass) {
        T value = null;
        // Matches the class or any subclass. Null input or another type gives null.
        if (input != null && valueClass.isAssignableFrom(input.getClass())) {
            value = (T) input;
        }
        return value;
    }
}
