/*
 * Unit event type for skins that adds nothing to AbstractUnitEvent.
 */
package com.cm.gfarm.api.zoo.model.buildingSkins;

import lorvario.common.api.unit.AbstractUnitEvent;

public class SkinEvent extends AbstractUnitEvent {

}
