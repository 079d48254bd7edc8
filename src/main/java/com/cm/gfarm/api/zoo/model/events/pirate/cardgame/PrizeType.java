/*
 * Maps card prize kinds to resource types; RESOURCE and FRAGMENTS carry no resource type.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

import com.cm.gfarm.api.player.model.ResourceType;

public enum PrizeType {
    MONEY(ResourceType.MONEY),
    TOKEN(ResourceType.TOKEN),
    XP(ResourceType.XP),
    PEARL(ResourceType.PEARL),
    PIRATE_COIN(ResourceType.PIRATE_COIN),
    RUBIES(ResourceType.RUBIES),
    RESOURCE((ResourceType) null),
    FRAGMENTS((ResourceType) null);

    public final ResourceType resourceType;

    PrizeType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public ResourceType toResource() {
        return resourceType;
    }

    /**
     * Linear scan by identity: an unmapped type gives null, and a null type gives RESOURCE because
     * RESOURCE is declared before FRAGMENTS.
     */
    public static PrizeType toPrize(ResourceType resourceType) {
        for (PrizeType value : PrizeType.values()) {
            if (value.toResource() == resourceType) return value;
        }
        return null;
    }
}
