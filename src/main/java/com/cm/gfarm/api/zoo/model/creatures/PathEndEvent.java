package com.cm.gfarm.api.zoo.model.creatures;

import lorvario.common.api.unit.AbstractUnitEvent;

/**
 * Sent when creature complete a path
 */
public class PathEndEvent extends AbstractUnitEvent {

}
