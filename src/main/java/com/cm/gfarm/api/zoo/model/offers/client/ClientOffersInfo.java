/*
 * Client offer settings: the delay before the pirate offer check.
 */
package com.cm.gfarm.api.zoo.model.offers.client;

import lorvario.util.lang.AbstractEntity;

public class ClientOffersInfo extends AbstractEntity {

    public float pirateEventTaskTimeout;
    
}
