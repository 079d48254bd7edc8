/*
 * Maps the object a building allocation starts from to an origin constant, each carrying its
 * source class and two flags. get first handles Building on its own, because BUILDING and
 * OFFICE_BUILDING share that class; an office-type building yields OFFICE_BUILDING. Any other
 * object is matched by exact class against sourceType in declaration order. A class with no match
 * raises a runtime error through LangHelper.
 */
package com.cm.gfarm.api.zoo.model.buildings.allocation;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjToPlant;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.LangHelper;

/**
 * @see BuildingAllocation
 */
public enum BuildingOrigin {

    MALL(MallRequirement.class, false, false),
    BUILDING(Building.class, true, true),
    OFFICE_BUILDING(Building.class, false, true),
    SHOP(ShopArticle.class, false, false),
    CURIOSITY_SHOP(CuriositySlot.class, true, false),
    STATIK(Statik.class, true, true),
    OBSTACLE(Obstacle.class, true, true),
    WAREHOUSE(WarehouseSlot.class, true, false),
    REWARD(BuildingInfo.class, false, false),
    ISLAND_PLANT(IslandObjToPlant.class, false, false),
    LABORATORY_BUILD_HABITAT_SETTLE(LabExperimentResult.class, false, false),
    ;

    /**
     * This is the exact class of source object that the origin stands for. BUILDING and
     * OFFICE_BUILDING share one class.
     */
    public final Class<?> sourceType;
    /**
     * This flag is true for BUILDING, CURIOSITY_SHOP, STATIK, OBSTACLE and WAREHOUSE.
     */
    public final boolean storable;
    /**
     * This flag is true for BUILDING, OFFICE_BUILDING, STATIK and OBSTACLE.
     */
    public final boolean existing;

    private BuildingOrigin(Class<?> sourceType, boolean storable, boolean existing) {
        this.sourceType = sourceType;
        this.storable = storable;
        this.existing = existing;
    }

    public static BuildingOrigin get(Object source) {
        Class<? extends Object> type = source.getClass();
        // Building must be handled before the loop, since the loop would always stop at BUILDING
        // and never reach OFFICE_BUILDING.
        if (type == Building.class) {
            if (((Building) source).info.type.office) {
                return OFFICE_BUILDING;
            }
            return BUILDING;
        }

        for (BuildingOrigin origin : values()) {
            // The comparison uses ==, so a subclass of a listed type does not match. For example,
            // a Statik instance yields STATIK.
            if (origin.sourceType == type) {
                return origin;
            }
        }

        LangHelper.throwRuntime("No %s for type %s", BuildingOrigin.class.getSimpleName(), type.getName());
        return null;
    }
}
