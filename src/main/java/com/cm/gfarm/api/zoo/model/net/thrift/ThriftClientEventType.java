/*
 * Names the begin/end events ThriftClient fires for connecting, disconnecting and proxied method
 * calls; each declares ThriftClientEvent as its payload class for the event manager.
 */
package com.cm.gfarm.api.zoo.model.net.thrift;

import lorvario.util.lang.event.PayloadEnum;

public enum ThriftClientEventType implements PayloadEnum {

	connectBegin(ThriftClientEvent.class),
	connectEnd(ThriftClientEvent.class),
	disconnectBegin(ThriftClientEvent.class),
	disconnectEnd(ThriftClientEvent.class),
	methondBegin(ThriftClientEvent.class),
	methondEnd(ThriftClientEvent.class),
	;
	
    public final Class<?> payloadType;

    /**
     * A constant declared without arguments would get a null payload type.
     */
    ThriftClientEventType() {
        payloadType = null;
    }

    ThriftClientEventType(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

	@Override
	public final Enum<?> getConstant() {
		return this;
	}
	
	@Override
	public final Class<?> getPayloadType() {
		return payloadType;
	}
	
}
