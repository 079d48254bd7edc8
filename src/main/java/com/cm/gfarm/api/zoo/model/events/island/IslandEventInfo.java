/*
 * Static configuration for the island event. It holds string ids for clusters, buildings, the
 * island, the pelican quest, the unicorn species and visitor, the marina, the pelican and a
 * booster sku. Map positions are int arrays. Resource types cover the pelican requirement and
 * healing, and a magic spot type belongs to the box building. Two float settings cover the seeds
 * drop cooldown and the green start delay.
 */
package com.cm.gfarm.api.zoo.model.events.island;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;

import lorvario.util.lang.AbstractIdEntity;

public class IslandEventInfo extends AbstractIdEntity {
    public String   clinicClusterId;
    public String   clinicBuildingId;

    public String   bridgeClusterId;
    public String   bridgeBuildingId;
    public String   bridgeABuildingId;
    public String   bridgeBBuildingId;

    public String   islandId;
    public int[]    unicornIslandPos;

    public String   pelicanQuestId;
    public ResourceType  pelicanRequiredResource;
    
    public ResourceType  healResourceType;

    public String   boxBuildingId;
    public MagicSpotType boxBuildingMagicSpot;
    
    public String   wellBuildingId;

    public String   unicornSpeciesId;
    public String   unicornVisitorId;

    public String   initialClusterId;

    public String   marinaId;
    
    public int[]    marinaInitPos;
    
    public int[]    pelicanPos;
    
    public int[]    tomInitPos;
    
    public String   tutorialFreeBoosterSku;

    public String	pelicanId;

    public float seedsDropCooldown;
    
    public float greenStartDelay;
}
