/*
 * Configures one offer reward, given as a resource amount or as ids of a decoration, species or
 * habitat skin.
 */
package com.cm.gfarm.api.zoo.model.events.offer;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class OfferEventReward extends AbstractIdEntity{

    public ResourceType resourceType;
    public SecuredInt resourceAmount;
    public String decoration;
    public String species;
    public String habitatSkin;
}
