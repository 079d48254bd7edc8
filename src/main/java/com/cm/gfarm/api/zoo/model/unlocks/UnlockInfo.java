/*
 * Configuration record for one unlock: type, look steps, npc, object id, focused view component,
 * building type and a float level; its id is the type's enum name.
 */
package com.cm.gfarm.api.zoo.model.unlocks;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;

import lorvario.util.lang.AbstractIdEntity;

public class UnlockInfo extends AbstractIdEntity {
    public UnlockType                  type;
    public String                      lookSteps;
    public boolean			right;
    public String                      npc;
    public String                      objId;
    public ZooViewComponent            focusActor;
    public BuildingType                buildingType;
    public float                       customFloatLevel;

    /** {@inheritDoc} */
    @Override
    public String getId() {
        // Throws NullPointerException when type is unset.
        return type.name();
    }
}
