/*
 * Connection states of ThriftClient; temporal marks the transitional CONNECTING and DISCONNECTING
 * states.
 */
package com.cm.gfarm.api.zoo.model.net.thrift;

public enum ThriftClientState {
	
	DISCONNECTED(false),
	CONNECTING(true),
	CONNECTED(false),
	DISCONNECTING(true),
	;
	
	public final boolean temporal;
	
	ThriftClientState(boolean temporal) {
		this.temporal = temporal;
	}
	
}
