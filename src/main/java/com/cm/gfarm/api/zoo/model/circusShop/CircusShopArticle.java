/*
 * A circus shop article that reaches its zoo through the owning shop. For characters it lazily
 * builds a 1x1 building info so that a character can be handled like a building.
 */
package com.cm.gfarm.api.zoo.model.circusShop;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;

public class CircusShopArticle extends AbstractShopArticle {

    /**
     * Excluded from Java serialization. It must be set before getZoo is called.
     */
    public transient CircusShop shop;
    public NyaCharacterInfo characterInfo;
    private BuildingInfo characterBuildingInfo;
    public int profit;

    @Override
    protected Zoo getZoo() {
        return shop.zoo;
    }

    public BuildingInfo getCharacterBuildingInfo() {
        if (characterBuildingInfo == null) {
            // Built once and then cached. It needs characterInfo to be non-null.
            characterBuildingInfo = new BuildingInfo();
            characterBuildingInfo.nyaCharacterInfo = characterInfo;
            characterBuildingInfo.id = characterInfo.id;
            characterBuildingInfo.width = 1;
            characterBuildingInfo.height = 1;
        }
        return characterBuildingInfo;
    }

}
