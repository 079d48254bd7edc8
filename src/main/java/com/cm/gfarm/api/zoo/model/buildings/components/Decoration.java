/*
 * Decoration extension whose isNya checks the price resource type, unlike Building.isNya, which
 * checks the building type.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.player.model.ResourceType;

public class Decoration extends BuildingExtension {

    public boolean isNya() {
        return info.priceType == ResourceType.NYA;
    }
}
