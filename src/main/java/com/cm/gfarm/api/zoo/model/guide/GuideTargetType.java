/*
 * Classifies what a guide points at and gives each kind a selection weight read from GuidanceInfo.
 * An object is mapped through its info: buildings by their building type, and species only when
 * they are not sea species. Any other object gives null.
 */
package com.cm.gfarm.api.zoo.model.guide;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public enum GuideTargetType {
    ATTRACTION {
        @Override
        public float getWeight(GuidanceInfo guidanceInfo) {
            return guidanceInfo.guideSelectKiosk;
        }
    },
    DECORATION {
        @Override
        public float getWeight(GuidanceInfo guidanceInfo) {
            return guidanceInfo.guideSelectDecoration;
        }
    },
    /**
     * FOUNTAIN keeps the default weight of 0.
     */
    FOUNTAIN,
    SPECIES {
        @Override
        public float getWeight(GuidanceInfo guidanceInfo) {
            return guidanceInfo.guideSelectAnimals;
        }
    };

    public float getWeight(GuidanceInfo guidanceInfo) {
        return 0;
    }

    public static GuideTargetType valueOf(ObjInfo objInfo) {
        switch(objInfo.getObjType()) {
            case BUILDING:
                return valueOf((BuildingInfo) objInfo);
            case SPECIES:
                // Sea species are not guide targets and give null.
                return !((SpeciesInfo)objInfo).sea ? SPECIES : null;
        }
        // Object types other than buildings and species give null.
        return null;
    }

    public static GuideTargetType valueOf(BuildingInfo buildingInfo) {
        switch (buildingInfo.type) {
            case PIRATE_SHIP:
            case XMAS_TREE:
            case DECORATION:
                return DECORATION;

            case ATTRACTION:
            case MALL:
                return ATTRACTION;

            case FOUNTAIN:
                return FOUNTAIN;

            // Building types not listed above are not guide targets.
            default:
                return null;
        }
    }

    public static GuideTargetType valueOf(Obj guideObj) {
        return valueOf(guideObj.info);
    }

}
