/*
 * Describes how Tom plays one island object interaction: which animation, at what speed and how
 * many times; its id is the interaction type's enum name.
 */
package com.cm.gfarm.api.zoo.model.islands.tom;

import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjInteractionType;

import lorvario.util.lang.AbstractIdEntity;

public class TomInteractionInfo extends AbstractIdEntity {
    public IslandObjInteractionType type;
    public String animationName;
    public float animationSpeed;
    public int animationCount;
    
    @Override
    public String getId() {
        return type.name();
    }
}
