/*
 * Holds incubation settings as public fields: gene slot type and amount arrays, a price with its
 * resource type, and a time.
 */
package com.cm.gfarm.api.species.model.info;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class IncubationInfo extends AbstractIdEntity {

    public String[] geneSlotType;
    public int[] geneSlotAmount;
    public SecuredInt price;
    public ResourceType priceType;
    public float time;

}
