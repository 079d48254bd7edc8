/*
 * Unit event carrying a species and its position before and after a move.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.util.math.PointFloat;

public class SpeciesMove extends AbstractUnitEvent {

    public SpeciesBase speciesBase;

    public final PointFloat oldPosition = new PointFloat();

    public final PointFloat newPosition = new PointFloat();

}
