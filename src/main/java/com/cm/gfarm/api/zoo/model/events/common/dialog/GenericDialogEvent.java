/*
 * Dialog lifecycle events; each constant declares the payload class its listeners receive, here
 * the dialog itself.
 */
package com.cm.gfarm.api.zoo.model.events.common.dialog;

import lorvario.util.lang.event.PayloadEnum;

public enum GenericDialogEvent implements PayloadEnum {

	passivated(GenericDialog.class),
	;

	public final Class<?> payloadType;

	GenericDialogEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	@Override
	public final Class<?> getPayloadType() {
		return payloadType;
	}
}
