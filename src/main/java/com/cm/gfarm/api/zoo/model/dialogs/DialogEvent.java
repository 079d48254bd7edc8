/*
 * Unit event that tells listeners which dialog stage was reached.
 */
package com.cm.gfarm.api.zoo.model.dialogs;

import lorvario.common.api.unit.AbstractUnitEvent;

public class DialogEvent extends AbstractUnitEvent {
	
	public DialogEventType eventType;

	
	
}
