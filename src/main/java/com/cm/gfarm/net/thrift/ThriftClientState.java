/*
 * Connection states of the client; temporal marks the two in-between ones, CONNECTING and
 * DISCONNECTING.
 */
package com.cm.gfarm.net.thrift;

public enum ThriftClientState {
    DISCONNECTED(false),
    CONNECTING(true),
    CONNECTED(false),
    DISCONNECTING(true),

    ;
    public final boolean temporal;

    private ThriftClientState(boolean temporal) {
        this.temporal = temporal;
    }

}
