/*
 * Holds one reward entry: an object info, an amount and a price as secured ints, and a resource
 * type, plus a transient link to RegularEvents that Java serialization skips.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredInt;

public class EventReward extends AbstractEntity {
    public ObjInfo objInfo;
    public SecuredInt amount;
    public SecuredInt price;
    public ResourceType resourceType;

    /**
     * transient link for convenient access
     */
    public transient RegularEvents events;
}
