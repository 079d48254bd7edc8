/*
 * Empty, deprecated event type that adds nothing to the unit event it extends.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import lorvario.common.api.unit.AbstractUnitEvent;

@Deprecated
public class SpeciesMovedEvent extends AbstractUnitEvent {

}
