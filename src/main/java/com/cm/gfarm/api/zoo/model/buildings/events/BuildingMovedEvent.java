package com.cm.gfarm.api.zoo.model.buildings.events;

import lorvario.common.api.unit.AbstractUnitEvent;

/**
 * Building has been moved.
 */
public class BuildingMovedEvent extends AbstractUnitEvent {

}
