/*
 * Marker event type fired on a building's unit whenever its active composite parts are added or
 * removed.
 */
package com.cm.gfarm.api.zoo.model.buildings.composite;

import lorvario.common.api.unit.AbstractUnitEvent;

@SuppressWarnings("unchecked")
public class BuildingPartModifiedUnitEvent extends AbstractUnitEvent {

}
