/*
 * Begin and end event kinds for connect, disconnect and proxied calls; each declares
 * ThriftClientEvent as its payload type, which getPayloadType returns.
 */
package com.cm.gfarm.net.thrift;

import lorvario.util.lang.event.PayloadEnum;

public enum ThriftClientEventType implements PayloadEnum {

    connectBegin(ThriftClientEvent.class),
    connectEnd(ThriftClientEvent.class),
    disconnectBegin(ThriftClientEvent.class),
    disconnectEnd(ThriftClientEvent.class),
    methondBegin(ThriftClientEvent.class),
    methondEnd(ThriftClientEvent.class),;

    public final Class<?> payloadType;

    ThriftClientEventType(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }

}
