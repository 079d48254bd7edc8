/*
 * A circus reward of one CircusRewardType, which also serves as its id. It holds a resources
 * registry and a fulfilled holder that can be true, false or unset, and CircusSerializer saves the
 * unset state as -1.
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

/**
 * Describes a reward from the circus.
 */
public class CircusReward extends PooledData implements IdAware<CircusRewardType> {
    public transient Circus                              circus;
    public CircusRewardType                              type;
    public final RegistryMap<Resource, ResourceType> resources = RegistryMapImpl.createMap();
    public final Holder<Boolean>                                     fulfilled = Holder.Impl.create();
    
    @Override
    public CircusRewardType getId() {
        return type;
    }
}
