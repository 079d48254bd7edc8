/*
 * Names of numeric quest parameters and how each is computed from a zoo and a trigger info.
 * `amount` reads the configured amount directly. The attraction counts add up, for every
 * attraction building, its placed, stored and still-buildable units together with those of its
 * matching mall or attraction. `targetRarity` resolves a species rarity and looks up its modifier
 * in the quest configuration.
 */
package com.cm.gfarm.api.zoo.model.quests;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import lorvario.util.lang.LangHelper;

public enum QuestParameterType {
    /**
     * corresponding param: amount
     */
    amount,
    attractionPossibleCount,
    targetAttractionPossibleCount,
    /**
     * corresponding param: unitId
     */
    targetRarity;

    public float eval(Quest quest) {
        return eval(quest.quests.zoo, quest.info);
    }

    public float eval(Zoo zoo, TriggerInfo info) {
        float result = 0;

        switch (this) {
        case amount:
            result = info.amount;
            break;
        case attractionPossibleCount:
        case targetAttractionPossibleCount:
            // The target variant counts only attractions that the trigger info accepts, while the
            // plain variant counts every attraction.
            boolean specifiedOnly = this == targetAttractionPossibleCount;
            for (BuildingStats stats : zoo.stats.buildings) {
                BuildingInfo attractionInfo = stats.info;
                if (attractionInfo.type == BuildingType.ATTRACTION) {
                    if (!specifiedOnly || info.acceptUnitId(attractionInfo)) {
                        result += getCount(stats);
                        // Adds the counts of the building paired with this attraction, as returned
                        // by the building API.
                        attractionInfo = zoo.buildingApi.getMallOrAttraction(attractionInfo);
                        BuildingStats mallStats = zoo.stats.getBuildingStats(attractionInfo.id);
                        result += getCount(mallStats);
                    }
                }
            }
            break;
        case targetRarity:
            // When the info names no rarity, it is taken from the species of `unitId`, or else of
            // the first entry in `unitIds`.
            SpeciesRarity rarity = info.speciesRarity;
            if (rarity == null) {
                String unitId = info.unitId;
                if (unitId == null && !LangHelper.isEmpty(info.unitIds)) {
                    unitId = info.unitIds[0];
                }
                if (unitId != null) {
                    SpeciesInfo speciesInfo = zoo.speciesApi.findSpeciesInfo(unitId);
                    if (speciesInfo != null) {
                        rarity = speciesInfo.rarity;
                    }
                }
            }
            // A rarity must be resolved by one of these routes, because its ordinal indexes the
            // modifier array.
            result = zoo.quests.info.speciesRarityModifiers[rarity.ordinal()];
            break;
        }

        return result;
    }

    /**
     * Counts placed and stored units. For a limited capacity whose shop article exists and is
     * unlocked, it adds the remaining room: count 2, stored 1, limit 5 and capacity count 3 give 3
     * + 2 = 5.
     */
    float getCount(BuildingStats stats) {
        float result = stats.count.getInt() + stats.stored.getInt();
        Capacity capacity = stats.capacity;
        if (!capacity.isUnlimited()) {
            ShopArticle article = stats.stats.zoo.shop.findArticle(stats.info);
            if (article != null && !article.isLocked()) {
                result += capacity.limit.getInt() - capacity.count.getInt();
            }
        }
        return result;
    }
}
