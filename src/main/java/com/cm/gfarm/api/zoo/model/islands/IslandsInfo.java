/*
 * Holds settings shared by all islands: an upgrade bubble icon, a magic dust ad cooldown in hours,
 * and the weaver tree building id with its conversion source, result and rate.
 */
package com.cm.gfarm.api.zoo.model.islands;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;

public class IslandsInfo extends AbstractIdEntity {

    public String                   upgradeBubbleIcon;
    public float                 magicDustAdCooldownHours;
    
    public String                   weaverTreeBuildingId;
    public ResourceType             weaverTreeConversionSource;
    public ResourceType             weaverTreeConversionResult;
    public int                      weaverTreeConversionRate;

}
