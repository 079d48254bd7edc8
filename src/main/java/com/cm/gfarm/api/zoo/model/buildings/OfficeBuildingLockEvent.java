/*
 * Unit event type that adds no fields of its own to AbstractUnitEvent.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import lorvario.common.api.unit.AbstractUnitEvent;

public class OfficeBuildingLockEvent extends AbstractUnitEvent {

}
