/*
 * An entity that holds species placement data as a raw byte array.
 */
package com.cm.gfarm.api.species.model.info;

import lorvario.util.lang.AbstractEntity;

public class SpeciesPlacementInfo extends AbstractEntity {

    public byte[] data;
}
