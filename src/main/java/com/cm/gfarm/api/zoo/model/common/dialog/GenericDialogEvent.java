/*
 * Events that GenericDialog fires when a dialog starts, advances, runs out of bubbles and changes
 * view state; each one carries the GenericDialog itself as payload.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

import lorvario.util.lang.event.PayloadEnum;

public enum GenericDialogEvent implements PayloadEnum {

	activate(GenericDialog.class),

	nextBubble(GenericDialog.class),

	passivated(GenericDialog.class),

	viewStateChanged(GenericDialog.class),

	;

	public final Class<?> payloadType;

	private GenericDialogEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}

}
