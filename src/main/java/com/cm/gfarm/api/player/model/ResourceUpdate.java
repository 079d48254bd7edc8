/*
 * Entity describing one resource change: an amount and resource type, plus price and resources
 * references that are marked transient; reset returns all four to zero or null.
 */
package com.cm.gfarm.api.player.model;

import lorvario.util.lang.AbstractEntity;

public class ResourceUpdate extends AbstractEntity {

    public int           amount;

    public transient AbstractPrice price;

    public transient Resources resources;

    public ResourceType  type;

    @Override
    public void reset() {
        super.reset();
        amount = 0;
        price = null;
        resources = null;
        type = null;
    }

}
