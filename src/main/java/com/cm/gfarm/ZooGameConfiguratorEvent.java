/*
 * Event type with a single constant, afterCreateBean, whose payload type is Object and is reported
 * through the PayloadEnum contract.
 */
package com.cm.gfarm;

import lorvario.util.lang.event.PayloadEnum;

public enum ZooGameConfiguratorEvent implements PayloadEnum {	
	afterCreateBean(Object.class);

	public final Class<?> payloadType;

	ZooGameConfiguratorEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
